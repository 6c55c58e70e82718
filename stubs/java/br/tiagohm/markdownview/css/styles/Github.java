/*
 * Stand-in for br.tiagohm.markdownview.css.styles.Github, written from its callers in this project:
 * the GitHub-like style sheet that MarkdownView puts into the rendered page.
 */
package br.tiagohm.markdownview.css.styles;

public class Github {
    private static final String CSS =
            "body{margin:0;padding:12px;font-family:-apple-system,'Segoe UI',Helvetica,Arial,sans-serif;"
                    + "font-size:15px;line-height:1.6;color:#24292e;background:#fff;word-wrap:break-word;}"
                    + "h1,h2,h3,h4,h5,h6{margin:20px 0 12px;font-weight:600;line-height:1.25;}"
                    + "h1{font-size:1.8em;border-bottom:1px solid #eaecef;padding-bottom:.3em;}"
                    + "h2{font-size:1.5em;border-bottom:1px solid #eaecef;padding-bottom:.3em;}"
                    + "h3{font-size:1.25em;}h4{font-size:1em;}"
                    + "p,ul,ol,blockquote,pre,table{margin:0 0 12px;}"
                    + "ul,ol{padding-left:2em;}"
                    + "a{color:#0366d6;text-decoration:none;}"
                    + "blockquote{padding:0 1em;color:#6a737d;border-left:4px solid #dfe2e5;}"
                    + "code{padding:.2em .4em;font-size:85%;background:rgba(27,31,35,.05);border-radius:3px;"
                    + "font-family:monospace;}"
                    + "pre{padding:12px;overflow:auto;font-size:85%;background:#f6f8fa;border-radius:3px;}"
                    + "pre code{padding:0;background:transparent;}"
                    + "hr{height:2px;border:0;background:#e1e4e8;margin:20px 0;}"
                    + "table{border-collapse:collapse;}"
                    + "th,td{padding:6px 13px;border:1px solid #dfe2e5;}"
                    + "img{max-width:100%;}";

    public String getCss() {
        return CSS;
    }
}
