package user.JImagePanel;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Painel que desenha uma imagem como seu fundo.
 *
 */
public class JImagePanel extends JPanel {
	private ImageIcon image;

	/**
	 * Define a imagem de fundo do painel.
	 *
	 * @param image Imagem desenhada atrás dos componentes do painel.
	 */
	public void setImage(ImageIcon image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image.getImage(), 0, 0, getWidth(), getHeight(), this);
		}
	}
}
