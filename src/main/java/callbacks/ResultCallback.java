/*
 * Callback that receives one result as a title and a URL.
 */
package callbacks;

public interface ResultCallback {

    void onResult(String title, String url);
}
