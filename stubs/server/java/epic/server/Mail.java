// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

/**
 * A mail the server "sent"; kept in the server's outbox.
 */
public class Mail {
    public final String to;
    public final String subject;
    public final String body;

    Mail(String to, String subject, String body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }
}
