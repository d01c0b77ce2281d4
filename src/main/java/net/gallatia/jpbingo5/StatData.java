/*
 * Holds one Number record parsed by StatXMLHandler. It has an integer id from the element's id
 * attribute, a ball number, and six text values named open, unopen, hotopen, hotunopen, coolopen
 * and coolunopen, all kept as trimmed strings.
 */
package net.gallatia.jpbingo5;

public class StatData {
    private Integer id;
    /**
     * Filled from the child element named no, not from one named ballno.
     */
    private String ballno;
    private String open;
    private String unopen;
    private String hotopen;
    private String hotunopen;
    private String coolopen;
    private String coolunopen;

    /**
     * Package-private, so records are created only within this package. Every field stays null
     * until the handler sets it, and toString shows null for any field still unset.
     */
    StatData() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    String getBallno() {
        return ballno;
    }

    void setBallno(String ballno) {
        this.ballno = ballno;
    }

    String getOpen() {
        return open;
    }

    void setOpen(String open) {
        this.open = open;
    }

    String getUnopen() {
        return unopen;
    }

    void setUnopen(String unopen) {
        this.unopen = unopen;
    }

    String getHotopen() {
        return hotopen;
    }

    void setHotopen(String hotopen) {
        this.hotopen = hotopen;
    }

    String getHotunopen() {
        return hotunopen;
    }

    void setHotunopen(String hotunopen) {
        this.hotunopen = hotunopen;
    }

    String getCoolopen() {
        return coolopen;
    }

    void setCoolopen(String coolopen) {
        this.coolopen = coolopen;
    }

    String getCoolunopen() {
        return coolunopen;
    }

    void setCoolunopen(String coolunopen) {
        this.coolunopen = coolunopen;
    }

    @Override
    public String toString() {
        return "StatData{" +
                "id=" + id +
                ", ballno='" + ballno + '\'' +
                ", open='" + open + '\'' +
                ", unopen='" + unopen + '\'' +
                ", hotopen='" + hotopen + '\'' +
                ", hotunopen='" + hotunopen + '\'' +
                ", coolopen='" + coolopen + '\'' +
                ", coolunopen='" + coolunopen + '\'' +
                '}';
    }
}
