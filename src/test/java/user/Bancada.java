/*
 * Gives tests access to the one Gui window that main builds: janela starts it once and keeps it in
 * a static field shared by all later tests, campo reads its private fields by reflection, and the
 * other helpers click, type and read text or visibility through those fields, running actions on
 * the Swing event thread.
 */
package user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import sade.Sade300;

/**
 * A janela que main constrói, vista pelos testes: seus campos pelo nome,
 * cliques e textos.
 *
 */
class Bancada {
	private static Gui gui;

	/**
	 * Synchronized so concurrent callers start main only once; it then polls every 50 ms until a
	 * showing Gui frame appears.
	 */
	static synchronized Gui janela() throws Exception {
		if (gui == null) {
			Gui.main(new String[0]);
			while (gui == null) {
				Thread.sleep(50);
				for (Frame frame : Frame.getFrames()) if (frame instanceof Gui && frame.isShowing()) gui = (Gui) frame;
			}
		}
		return gui;
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(String nome) throws Exception {
		Field field = Gui.class.getDeclaredField(nome);
		field.setAccessible(true);
		return (T) field.get(janela());
	}

	static void clica(String botao) throws Exception {
		AbstractButton button = campo(botao);
		// invokeAndWait returns only after the click's listeners have run on the event thread.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void digita(String nome, String texto) throws Exception {
		JTextComponent componente = campo(nome);
		SwingUtilities.invokeAndWait(() -> componente.setText(texto));
	}

	static String texto(String nome) throws Exception {
		Object componente = campo(nome);
		return componente instanceof JLabel ? ((JLabel) componente).getText() : ((JTextComponent) componente).getText();
	}

	static void conectaELoga(String senha) throws Exception {
		clica("btnConectar");
		// lblMessage is the failure message, showing why the connection did not reach
		// ESTABELECIDO.
		assertEquals(Sade300.Conexao.ESTABELECIDO, ((Sade300) campo("etil")).getEstado(), texto("lblMessage"));
		digita("pass", senha);
		clica("btnLogar");
	}

	static boolean visivel(String nome) throws Exception {
		return ((JComponent) campo(nome)).isVisible();
	}

	static void assertDesconectado() throws Exception {
		assertTrue(visivel("pnlInexistente"));
		assertFalse(visivel("pnlOperacional"));
		assertFalse(visivel("btnLogar"));
		assertFalse(visivel("btnDescarregar"));
		assertEquals("Conectar", ((AbstractButton) campo("btnConectar")).getText());
	}

	static void desliga() throws Exception {
		Sade300 etil = campo("etil");
		// Run on the event thread so the property changes desliga fires reach their listeners
		// there.
		SwingUtilities.invokeAndWait(etil::desliga);
	}
}
