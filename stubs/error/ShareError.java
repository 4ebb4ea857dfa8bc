// Stand-in for the Weibo SDK's share error.
package error;

public class ShareError {
}
