// Stand-in for androidx.fragment's Fragment (not served as a jar): the framework's android.app.Fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
