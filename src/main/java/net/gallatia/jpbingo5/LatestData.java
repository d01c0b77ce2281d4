/*
 * Holds one latest-draw record as text: draw number, date, sales, eight number strings, the ball
 * set, and seven winner and seven prize slots. Values are stored and returned unchanged, with no
 * parsing, conversion or checks. toString lists every field for logging. The class and its
 * implicit constructor are package-private, so only code in this package can create instances.
 */
package net.gallatia.jpbingo5;

class LatestData {
    /**
     * All fields start null and stay null until their setter is called, so readers must handle
     * missing values.
     */
    private String drawno;
    private String drawdate;
    /**
     * Kept as a string, so the value is returned exactly as it was set.
     */
    private String sales;
    /**
     * no1 to no8 are separate fields with their own accessors, not an array, so code reading all
     * eight must name each one.
     */
    private String no1;
    private String no2;
    private String no3;
    private String no4;
    private String no5;
    private String no6;
    private String no7;
    private String no8;
    private String ballset;
    /**
     * winner1 to winner7 and prize1 to prize7 are independent strings; setting one never changes
     * its same-numbered partner.
     */
    private String winner1;
    private String winner2;
    private String winner3;
    private String winner4;
    private String winner5;
    private String winner6;
    private String winner7;
    private String prize1;
    private String prize2;
    private String prize3;
    private String prize4;
    private String prize5;
    private String prize6;
    private String prize7;

    /**
     * Accessors are package-private except those for no8, sales, winner7 and prize7, which are
     * public.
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

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    String getBallSet() {
        return ballset;
    }

    void setBallSet(String ballset) {
        this.ballset = ballset;
    }

    String getWinner1() {
        return winner1;
    }

    void setWinner1(String winner1) {
        this.winner1 = winner1;
    }

    String getWinner2() {
        return winner2;
    }

    void setWinner2(String winner2) {
        this.winner2 = winner2;
    }

    String getWinner3() {
        return winner3;
    }

    void setWinner3(String winner3) {
        this.winner3 = winner3;
    }

    String getWinner4() {
        return winner4;
    }

    void setWinner4(String winner4) {
        this.winner4 = winner4;
    }

    String getWinner5() {
        return winner5;
    }

    void setWinner5(String winner5) {
        this.winner5 = winner5;
    }

    String getWinner6() {
        return winner6;
    }

    void setWinner6(String winner6) {
        this.winner6 = winner6;
    }

    public String getWinner7() {
        return winner7;
    }

    public void setWinner7(String winner7) {
        this.winner7 = winner7;
    }

    String getPrize1() {
        return prize1;
    }

    void setPrize1(String prize1) {
        this.prize1 = prize1;
    }

    String getPrize2() {
        return prize2;
    }

    void setPrize2(String prize2) {
        this.prize2 = prize2;
    }

    String getPrize3() {
        return prize3;
    }

    void setPrize3(String prize3) {
        this.prize3 = prize3;
    }

    String getPrize4() {
        return prize4;
    }

    void setPrize4(String prize4) {
        this.prize4 = prize4;
    }

    String getPrize5() {
        return prize5;
    }

    void setPrize5(String prize5) {
        this.prize5 = prize5;
    }

    String getPrize6() {
        return prize6;
    }

    void setPrize6(String prize6) {
        this.prize6 = prize6;
    }

    public String getPrize7() {
        return prize7;
    }

    public void setPrize7(String prize7) {
        this.prize7 = prize7;
    }

    /**
     * Prints fields in declaration order, each wrapped in single quotes, with null for any field
     * never set.
     */
    @Override
    public String toString() {
        return "LatestData{" +
                "drawno='" + drawno + '\'' +
                ", drawdate='" + drawdate + '\'' +
                ", sales='" + sales + '\'' +
                ", no1='" + no1 + '\'' +
                ", no2='" + no2 + '\'' +
                ", no3='" + no3 + '\'' +
                ", no4='" + no4 + '\'' +
                ", no5='" + no5 + '\'' +
                ", no6='" + no6 + '\'' +
                ", no7='" + no7 + '\'' +
                ", no8='" + no8 + '\'' +
                ", ballset='" + ballset + '\'' +
                ", winner1='" + winner1 + '\'' +
                ", winner2='" + winner2 + '\'' +
                ", winner3='" + winner3 + '\'' +
                ", winner4='" + winner4 + '\'' +
                ", winner5='" + winner5 + '\'' +
                ", winner6='" + winner6 + '\'' +
                ", winner7='" + winner7 + '\'' +
                ", prize1='" + prize1 + '\'' +
                ", prize2='" + prize2 + '\'' +
                ", prize3='" + prize3 + '\'' +
                ", prize4='" + prize4 + '\'' +
                ", prize5='" + prize5 + '\'' +
                ", prize6='" + prize6 + '\'' +
                ", prize7='" + prize7 + '\'' +
                '}';
    }
}
