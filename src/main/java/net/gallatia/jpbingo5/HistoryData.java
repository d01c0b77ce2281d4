/*
 * Holds one parsed draw record: a numeric id plus the draw number, date, eight number strings and
 * the ball set, all kept as the text that was read. HistoryXMLHandler fills it through the
 * setters, and toString prints every field for logging.
 */
package net.gallatia.jpbingo5;

public class HistoryData {
    /**
     * Integer rather than int, so it stays null until set.
     */
    private Integer id;
    private String drawno;
    private String drawdate;
    private String no1;
    private String no2;
    private String no3;
    private String no4;
    private String no5;
    private String no6;
    private String no7;
    private String no8;
    private String ball_set;

    /**
     * Package-private, so only code in this package, such as the XML handler, can create records.
     */
    HistoryData() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Accessors are package-private except those for id and no8, which are public.
     */
    String getDrawNo() {
        return drawno;
    }

    void setDrawNo(String drawNo) {
        this.drawno = drawNo;
    }

    String getDrawDate() {
        return drawdate;
    }

    void setDrawDate(String drawDate) {
        this.drawdate = drawDate;
    }

    String getNo1() {
        return no1;
    }

    void setNo1(String no1) {
        this.no1 = no1;
    }

    String getNo2() {
        return no2;
    }

    void setNo2(String no2) {
        this.no2 = no2;
    }

    String getNo3() {
        return no3;
    }

    void setNo3(String no3) {
        this.no3 = no3;
    }

    String getNo4() {
        return no4;
    }

    void setNo4(String no4) {
        this.no4 = no4;
    }

    String getNo5() {
        return no5;
    }

    void setNo5(String no5) {
        this.no5 = no5;
    }

    String getNo6() {
        return no6;
    }

    void setNo6(String no6) {
        this.no6 = no6;
    }

    String getNo7() {
        return no7;
    }

    void setNo7(String no7) {
        this.no7 = no7;
    }

    public String getNo8() {
        return no8;
    }

    public void setNo8(String no8) {
        this.no8 = no8;
    }

    String getBallSet() {
        return ball_set;
    }

    void setBallSet(String ball_set) {
        this.ball_set = ball_set;
    }

    /**
     * Each string is wrapped in single quotes, and unset fields print as null.
     */
    @Override
    public String toString() {
        return "HistoryData{" +
                "id=" + id +
                ", drawno='" + drawno + '\'' +
                ", drawdate='" + drawdate + '\'' +
                ", no1='" + no1 + '\'' +
                ", no2='" + no2 + '\'' +
                ", no3='" + no3 + '\'' +
                ", no4='" + no4 + '\'' +
                ", no5='" + no5 + '\'' +
                ", no6='" + no6 + '\'' +
                ", no7='" + no7 + '\'' +
                ", no8='" + no8 + '\'' +
                ", ball_set='" + ball_set + '\'' +
                '}';
    }
}
