/*
 * A text field whose length is capped by a DocumentFilter set up in the constructor. Inserts and
 * replaces both go through one replace check, which drops text that accepts rejects and cuts the
 * rest to the room left under maxCharacters. Subclasses narrow accepts.
 */
package opus.ui.components;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that holds at most a given number of characters.
 */
public class JOpusText extends JTextField {

    private int maxCharacters = Integer.MAX_VALUE;

    public JOpusText() {
        ((AbstractDocument) this.getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
                    throws BadLocationException {
                // An insert is a replace of zero characters, so both paths share one check.
                this.replace(fb, offset, 0, text, attrs);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                // Null text, as in a pure deletion, becomes "" so the replaced range is still
                // removed.
                String t = text == null ? "" : text;
                if (accepts(t)) {
                    // The room left once the replaced range is gone. For example, with a limit of
                    // 30, 28 characters held and 3 replaced by "abcdef", room is 30 - 25 = 5 and
                    // "abcde" goes in.
                    int room = maxCharacters - (fb.getDocument().getLength() - length);
                    // When the limit was lowered below the text held, room is negative; Math.max
                    // turns that into an empty insert instead of a failing substring.
                    super.replace(fb, offset, length, t.substring(0, Math.max(0, Math.min(room, t.length()))), attrs);
                }
            }
        });
    }

    /** Whether the field takes that text at all. */
    protected boolean accepts(String text) {
        return true;
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }
}
