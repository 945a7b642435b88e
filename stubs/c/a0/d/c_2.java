package c.a0.d;

/**
 * Stand-in for the Wear complications library's default provider policy (scrambled name kept):
 * which system provider fills a slot that the user has not set; -1 means none.
 */
public class c_2 {
    public final int systemProvider;

    public c_2(int systemProvider) {
        this.systemProvider = systemProvider;
    }
}
