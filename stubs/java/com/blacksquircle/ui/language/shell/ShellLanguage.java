/*
 * Stand-in for com.blacksquircle.ui.language.shell.ShellLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: shell script highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.shell;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class ShellLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "if", "then", "else", "elif", "fi", "for", "while", "until", "do", "done", "case", "esac", "in",
            "function", "select", "return", "exit", "break", "continue", "local", "export", "readonly", "unset",
            "shift"
    };

    private static final String[] BUILTINS = {
            "echo", "printf", "read", "cd", "pwd", "source", "eval", "exec", "set", "test", "trap", "alias",
            "kill", "sleep"
    };

    public ShellLanguage() {
        super("shell", false, KEYWORDS,
                rule(HASH_COMMENT, ColorScheme::getCommentColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule("'[^']*'?", ColorScheme::getStringColor),
                rule("\\$(?:\\{[^}\\n]*}?|\\w+|[@#?$!*-])", ColorScheme::getVariableColor),
                rule("\\b[A-Za-z_]\\w*(?==)", ColorScheme::getVariableColor),
                rule(words(KEYWORDS), ColorScheme::getKeywordColor),
                rule(words(BUILTINS), ColorScheme::getMethodColor),
                rule("\\b\\d+\\b", ColorScheme::getNumberColor),
                rule("[|&;<>!=]+", ColorScheme::getOperatorColor));
    }
}
