/*
 * Opens WebActivity through Robolectric with a url extra and drives it through the shadow of
 * page.d. The test checks three things: chrome-client progress updates against page.e, a click on
 * page.a that is expected to reload, and WebBackClickListener. The listener should go back while
 * history exists and finish the activity once none is left. ShadowWebView counts reload and goBack
 * calls, so each step can be checked by an exact count.
 */
package web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sina.weibo.sdk.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebListenersTest {
    @Test
    public void backRetryAndProgressDriveThePage() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/page");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.d);

        // At 40 the test expects page.e to show 40 and be visible; at 100 it expects page.e to
        // become invisible.
        web.getWebChromeClient().onProgressChanged(page.d, 40);
        assertEquals(40, page.e.getProgress());
        assertEquals(View.VISIBLE, page.e.getVisibility());
        web.getWebChromeClient().onProgressChanged(page.d, 100);
        assertEquals(View.INVISIBLE, page.e.getVisibility());

        // Both visibilities are set by hand first, so the click's swap back is visible in the
        // asserts.
        page.d.setVisibility(View.GONE);
        page.a.setVisibility(View.VISIBLE);
        page.a.performClick();
        assertEquals(View.GONE, page.a.getVisibility());
        assertEquals(View.VISIBLE, page.d.getVisibility());
        // Exactly one reload is expected from the single click.
        assertEquals(1, web.getReloadInvocations());

        WebBackClickListener back = new WebBackClickListener(page);
        // setCanGoBack fakes history on the shadow. onClick gets a null view, so the test relies
        // on the listener not reading its argument.
        web.setCanGoBack(true);
        back.onClick(null);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        back.onClick(null);
        // Finishing happens only on the second click, once the shadow reports no history.
        assertTrue(page.isFinishing());
    }
}
