// Stand-in for the Bugly SDK's strategy manager; it only keeps the init depth it is given.
package crashcore;

public class StrategyManager {
    private static final StrategyManager instance = new StrategyManager();
    public int initDepth;

    public static StrategyManager getInstance() {
        return instance;
    }

    public void setInitDepth(int depth) {
        initDepth = depth;
    }
}
