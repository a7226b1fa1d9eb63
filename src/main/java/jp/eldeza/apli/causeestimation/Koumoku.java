/*
 * Holds one row of the cause-estimation data. The row is either the result event or a candidate
 * cause carrying two count pairs, plus two score slots that the caller writes back after
 * computing. The string-only constructor leaves gennin null and every number at zero. The
 * three-argument constructor fills only the likelihood pair, so the prior pair reads 0 ("not
 * entered") until the setters or the five-argument constructor supply it.
 */
package jp.eldeza.apli.causeestimation;

/**
 * One entry of MainActivity's list: index 0 holds the result event (kekka), the others a
 * candidate cause with P(result | cause) as GenninKekkaShi / GenninKekkaBo and P(cause) as
 * GenninShi / GenninBo. A count not yet entered is 0. Bayes and Ans hold the computed score and
 * its percentage.
 */
public class Koumoku {

    private String kekka;
    private String gennin;
    private int genninKekkaShi;
    private int genninKekkaBo;
    private int genninShi;
    private int genninBo;
    /**
     * Both start at 0.0 and stay there until setBayes and setAns are called, so reading them
     * before the computation gives zero rather than a stale value.
     */
    private double bayes;
    private double ans;

    /**
     * Only kekka is set here: gennin is null and the four counts and both scores remain at their
     * defaults.
     */
    public Koumoku(final String kekka) {
        this.kekka = kekka;
    }

    /**
     * genninShi and genninBo are left at 0, the value that marks the prior as not yet entered.
     */
    public Koumoku(final String gennin, final int genninKekkaShi, final int genninKekkaBo) {
        this.gennin = gennin;
        this.genninKekkaShi = genninKekkaShi;
        this.genninKekkaBo = genninKekkaBo;
    }

    public Koumoku(final String gennin, final int genninKekkaShi, final int genninKekkaBo,
                   final int genninShi, final int genninBo) {
        // Delegating keeps the likelihood pair assigned in one place, and the prior pair is then
        // set on top of it.
        this(gennin, genninKekkaShi, genninKekkaBo);
        this.genninShi = genninShi;
        this.genninBo = genninBo;
    }

    public String getKekka() {
        return kekka;
    }

    public String getGennin() {
        return gennin;
    }

    public void setGennin(final String gennin) {
        this.gennin = gennin;
    }

    public int getGenninKekkaShi() {
        return genninKekkaShi;
    }

    public void setGenninKekkaShi(final int genninKekkaShi) {
        this.genninKekkaShi = genninKekkaShi;
    }

    public int getGenninKekkaBo() {
        return genninKekkaBo;
    }

    public void setGenninKekkaBo(final int genninKekkaBo) {
        this.genninKekkaBo = genninKekkaBo;
    }

    public int getGenninShi() {
        return genninShi;
    }

    public void setGenninShi(final int genninShi) {
        this.genninShi = genninShi;
    }

    public int getGenninBo() {
        return genninBo;
    }

    public void setGenninBo(final int genninBo) {
        this.genninBo = genninBo;
    }

    public double getBayes() {
        return bayes;
    }

    public void setBayes(final double bayes) {
        this.bayes = bayes;
    }

    public double getAns() {
        return ans;
    }

    public void setAns(final double ans) {
        this.ans = ans;
    }
}
