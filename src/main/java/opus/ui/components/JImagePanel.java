package opus.ui.components;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image of the classpath's /images/ folder over its whole surface.
 */
public class JImagePanel extends JPanel {

    private Image image;

    public void setImgName(String imgName) {
        // The name is relative to /images/; a missing resource gives a null URL, which makes
        // ImageIcon throw.
        this.image = new ImageIcon(this.getClass().getResource("/images/" + imgName)).getImage();
        this.repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Paints nothing until setImgName is first called.
        if (this.image != null) {
            // Stretched to the panel's size, so the aspect ratio is not kept.
            g.drawImage(this.image, 0, 0, this.getWidth(), this.getHeight(), this);
        }
    }
}
