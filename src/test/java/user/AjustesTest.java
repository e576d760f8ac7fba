/*
 * Exercises the settings buttons of the window through Bancada against the breathalyzer program
 * fed bafometro5.txt: clearing memory, setting the clock, changing the password and setting the
 * minimum print value, each checked through the message label and, where needed, the device's own
 * log.
 */
package user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static user.Bancada.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sade.Dispositivo;

class AjustesTest {

	@AfterEach
	void fim() throws Exception {
		desliga();
	}

	@Test
	void apagaAMemoria() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Apaga", "stubs/bafometro5.txt")) {
			conectaELoga("1234");
			clica("btnApagar");
			// btnPrompt confirms the action the prompt is showing.
			clica("btnPrompt");
			assertEquals("Os dados foram apagados da memória.", texto("lblMessage"));
			// An empty memory yields a zero record count, which descarga reports as MEMORY_EMPTY
			// only after the checksum line passes.
			clica("btnDescarregar");
			assertEquals("Memória do bafômetro encontra-se vazia.", texto("lblMessage"));
		}
	}

	@Test
	void ajustaODataEHora() throws Exception {
		Pattern horas = Pattern.compile("bafômetro: <i>(.*)</i><br>Dados do computador: <i>(.*)</i>");
		try (Dispositivo bafometro = Dispositivo.bafometro("Hora", "stubs/bafometro5.txt")) {
			conectaELoga("1234");
			clica("btnAjustaHora");
			Matcher prompt = horas.matcher(texto("lblPrompt"));
			assertTrue(prompt.find(), texto("lblPrompt"));
			// Group 1 is the device clock and group 2 the computer's; the device is expected at
			// some minute past 8 on 1/12/2026.
			assertTrue(prompt.group(1).matches("8:\\d+ 1/12/2026"), prompt.group(1));
			clica("btnPrompt");
			assertEquals("A data e hora foram ajustadas!", texto("lblMessage"));
			clica("btnAjustaHora");
			prompt = horas.matcher(texto("lblPrompt"));
			assertTrue(prompt.find(), texto("lblPrompt"));
			// After the adjustment both clocks print the same hour, minute and date.
			assertEquals(prompt.group(2), prompt.group(1));
		}
	}

	@Test
	void trocaASenha() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Troca", "stubs/bafometro5.txt")) {
			conectaELoga("1234");
			clica("btnSenha");
			digita("newPass", "5678");
			digita("newPassCheck", "5678");
			clica("btnPrompt");
			assertEquals("A senha foi trocada!", texto("lblMessage"));
			// btnConectar while logged in ends the session, so conectaELoga can connect again.
			clica("btnConectar");
			conectaELoga("1234");
			assertEquals("Senha incorreta, recomece o processo.", texto("lblMessage"));
			// A refused login leaves the state at ESTABELECIDO, so the same session can retry with
			// the new password.
			digita("pass", "5678");
			clica("btnLogar");
			assertTrue(visivel("btnSenha"));
		}
	}

	@Test
	void defineOValorMinimo() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Valor", "stubs/bafometro5.txt")) {
			conectaELoga("1234");
			clica("btnValorImpressao");
			assertEquals("00", texto("novoValorMinimo"));
			// Two digits pass every setaValorMinimo check; the device then logs the value it
			// stored.
			digita("novoValorMinimo", "07");
			clica("btnPrompt");
			assertEquals("<html>O novo valor mínimo é de: <i> 0,07 </i>mg/L!</html>", texto("lblMessage"));
			bafometro.espera("Valor minimo: 07");
		}
	}
}
