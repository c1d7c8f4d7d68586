/*
 * Lets a component drag its whole window. A press stores the pointer's screen position and the
 * window's location, and each drag moves the window by the pointer's travel since that press.
 */
package opus.ui.listeners;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Pressing and dragging the component moves its window.
 */
public class MoveMouseListener extends MouseAdapter {

    private JComponent target;
    private Point pressed;
    private Point start;

    public MoveMouseListener(JComponent target) {
        this.target = target;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        this.pressed = e.getLocationOnScreen();
        // Screen coordinates are used because the component itself moves with the window during
        // the drag.
        this.start = SwingUtilities.getWindowAncestor(this.target).getLocation();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Window window = SwingUtilities.getWindowAncestor(this.target);
        // For example, a press at (105, 205) with the window at (100, 200), then a drag to (155,
        // 235), puts the window at (150, 230).
        window.setLocation(this.start.x + e.getXOnScreen() - this.pressed.x, this.start.y + e.getYOnScreen() - this.pressed.y);
    }
}
