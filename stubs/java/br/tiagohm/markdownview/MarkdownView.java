/*
 * Stand-in for br.tiagohm.markdownview.MarkdownView, written from its callers in this project:
 * a WebView that renders Markdown (through org.commonmark) into an HTML page with the added
 * style sheets and loads it.
 */
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.ArrayList;
import java.util.List;

import br.tiagohm.markdownview.css.styles.Github;

public class MarkdownView extends WebView {
    private final List<Github> styleSheets = new ArrayList<>();

    public MarkdownView(Context context) {
        super(context);
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStyleSheet(Github styleSheet) {
        styleSheets.add(styleSheet);
    }

    public void loadMarkdown(String text) {
        // Renders plain CommonMark with no extensions, so Markdown tables and similar extras are
        // not rendered here; the library renders them through flexmark.
        String body = HtmlRenderer.builder().build().render(Parser.builder().build().parse(text));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        for (Github styleSheet : styleSheets) {
            html.append("<style>").append(styleSheet.getCss()).append("</style>");
        }
        html.append("</head><body class=\"markdown-body\">").append(body).append("</body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }
}
