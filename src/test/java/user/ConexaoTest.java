/*
 * Covers connecting, logging in and disconnecting through the window: labels filled from the ID
 * reply, refused and short passwords, no device found, disconnecting by button and by closing the
 * window, and a device that stops answering.
 */
package user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static user.Bancada.*;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sade.Dispositivo;
import sade.Sade300;

class ConexaoTest {

	@AfterEach
	void fim() throws Exception {
		desliga();
	}

	@Test
	void conectaMostraOsDadosELoga() throws Exception {
		janela();
		assertDesconectado();
		try (Dispositivo bafometro = Dispositivo.bafometro("Conexao", "stubs/bafometro5.txt")) {
			clica("btnConectar");
			// These labels carry the six fields of the device's ID reply.
			assertEquals("BAF300", texto("etilModelo"));
			assertEquals("000123", texto("etilNumeroSerie"));
			assertEquals("5.12", texto("etilSoftwareVersao"));
			assertEquals("2.0", texto("etilHardwareVersao"));
			assertEquals("mg/L", texto("etilUnidade"));
			assertEquals("15/03/27", texto("etilDataProxCalibragem"));
			assertTrue(visivel("pnlLogin"));
			digita("pass", "1234");
			clica("btnLogar");
			assertTrue(visivel("btnDescarregar"));
			assertTrue(visivel("btnValorImpressao"));
			assertFalse(visivel("btnLogar"));
		}
	}

	@Test
	void senhaErradaPorEnter() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Senha", "stubs/bafometro5.txt")) {
			clica("btnConectar");
			JPasswordField pass = campo("pass");
			digita("pass", "4321");
			// Enter pressed in the field, instead of a click on btnLogar, must also send the
			// login.
			SwingUtilities.invokeAndWait(() -> pass.dispatchEvent(
					new KeyEvent(pass, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
			assertEquals("Senha incorreta, recomece o processo.", texto("lblMessage"));
			// The wrong password did reach the device, which refused it; btnLogar stays for
			// another try.
			bafometro.espera("Comando: SENHA;4321");
			assertTrue(visivel("btnLogar"));
			assertFalse(visivel("btnDescarregar"));
		}
	}

	@Test
	void senhaCurtaNaoVaiAoBafometro() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Curta", "stubs/bafometro5.txt")) {
			conectaELoga("123");
			// validaSenha rejects three characters before comando, so no SENHA line is written.
			assertEquals("A senha deve conter quatro caracteres numéricos.", texto("lblMessage"));
			assertTrue(visivel("btnLogar"));
			desliga();
			// FIM comes last, so waiting for it ensures any earlier command would already be
			// logged.
			bafometro.espera("Comando: FIM");
			assertEquals(0, bafometro.recebeu("Comando: SENHA"));
		}
	}

	@Test
	void semBafometro() throws Exception {
		// With no Dispositivo open, localizaEtilometro is expected to find no port answering ID.
		clica("btnConectar");
		assertEquals("Bafômetro não localizado, verifique os cabos e siga o procedimento descrito acima.", texto("lblMessage"));
		assertDesconectado();
	}

	@Test
	void desligarEFecharAJanelaEncerramASessao() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Desliga", "stubs/bafometro5.txt")) {
			conectaELoga("1234");
			// A second click while logged in disconnects and sends FIM.
			clica("btnConectar");
			bafometro.espera("Comando: FIM");
			assertDesconectado();
			conectaELoga("1234");
			Gui gui = janela();
			SwingUtilities.invokeAndWait(() -> gui.windowClosing(null));
			// Closing the window sends a second FIM, making two in the log.
			bafometro.espera("Comando: FIM", 2);
			assertDesconectado();
		}
	}

	@Test
	void bafometroMudoEncerraASessao() throws Exception {
		AtomicBoolean timeout = new AtomicBoolean();
		((Sade300) campo("etil")).addPropertyChangeListener("TimeOUT", evt -> timeout.set(true));
		try (Dispositivo bafometro = Dispositivo.bafometro("Mudo", "stubs/bafometro5.txt")) {
			conectaELoga("1234");
		}
		// The try block has already closed the Dispositivo and its socat, so the DESCARGA exchange
		// gets no reply and the session is torn down.
		clica("btnDescarregar");
		assertTrue(timeout.get());
		assertDesconectado();
		assertEquals("Commando sem resposta.", texto("lblMessage"));
	}
}
