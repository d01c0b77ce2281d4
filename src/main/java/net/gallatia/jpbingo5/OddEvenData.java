/*
 * Holds one oddeven record parsed by OddEvenXMLHandler. It has an integer id from the element's id
 * attribute and five fields kept as trimmed strings read from child elements, with no numeric
 * conversion.
 */
package net.gallatia.jpbingo5;

public class OddEvenData {
    private Integer id;
    private String comb;
    private String stat_prop;
    private String stat_draws;
    private String actual_draws;
    private String lastoccur;

    /**
     * Package-private, so records are created only within this package. Fields stay null until the
     * handler sets them, and toString prints null for any still unset.
     */
    OddEvenData() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    String getComb() {
        return comb;
    }

    void setComb(String comb) {
        this.comb = comb;
    }

    String getStatProp() {
        return stat_prop;
    }

    void setStatProp(String stat_prop) {
        this.stat_prop = stat_prop;
    }

    String getStatDraws() {
        return stat_draws;
    }

    void setStatDraws(String stat_draws) {
        this.stat_draws = stat_draws;
    }

    String getActualDraws() {
        return actual_draws;
    }

    void setActualDraws(String actual_draws) {
        this.actual_draws = actual_draws;
    }

    String getLastOccur() {
        return lastoccur;
    }

    void setLastOccur(String lastoccur) {
        this.lastoccur = lastoccur;
    }

    @Override
    public String toString() {
        return "OddEvenData{" +
                "id=" + id +
                ", comb='" + comb + '\'' +
                ", stat_prop='" + stat_prop + '\'' +
                ", stat_draws='" + stat_draws + '\'' +
                ", actual_draws='" + actual_draws + '\'' +
                ", lastoccur='" + lastoccur + '\'' +
                '}';
    }
}
