/*
 * Drives Sade300 directly against the breathalyzer program behind a socat pseudo-tty and checks
 * that the state, password and minimum-value rules reject bad calls on this side; the device's log
 * of received commands is the proof.
 */
package sade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class Sade300Test {

	/**
	 * Passes when the call throws a SADEException or subclass whose getType equals the expected
	 * code.
	 */
	private static void assertRecusa(int tipo, Executable comando) {
		assertEquals(tipo, assertThrows(SADEException.class, comando).getType());
	}

	@Test
	void regrasDeEstadoSenhaEValorMinimo() throws Exception {
		Sade300 etil = new Sade300();
		try (Dispositivo bafometro = Dispositivo.bafometro("Regras", "stubs/bafometro5.txt")) {
			assertTrue(etil.localizaEtilometro());
			// Only ESTABELECIDO holds here, so the OPERACIONAL state check fails before the value
			// is looked at.
			assertRecusa(SADEException.SADE_COMMAND_NOT_IN_RIGHT_STATE, () -> etil.setaValorMinimo("10"));
			assertRecusa(SADEPasswordException.PASS_WRONG_SIZE, () -> etil.login("123"));
			assertRecusa(SADEPasswordException.PASS_NOT_NUMBER, () -> etil.login("12a4"));
			assertTrue(etil.login("1234"));
			assertRecusa(SADEPasswordException.PASS_WRONG_SIZE, () -> etil.trocaSenha("12", "12"));
			assertRecusa(SADEPasswordException.PASS_NOT_NUMBER, () -> etil.trocaSenha("12a4", "12a4"));
			assertRecusa(SADEPasswordException.PASS_NOT_EQUAL, () -> etil.trocaSenha("1234", "4321"));
			assertRecusa(SADEValorMinimoException.VM_CURTO, () -> etil.setaValorMinimo(""));
			assertRecusa(SADEValorMinimoException.VM_LONGO, () -> etil.setaValorMinimo("123"));
			assertRecusa(SADEValorMinimoException.VM_NOT_INT, () -> etil.setaValorMinimo("1a"));
			etil.desliga();
			// FIM is sent last, so once it is logged every earlier command has been too.
			bafometro.espera("Comando: FIM");
			// Only the accepted 1234 login reaches the device; every other rejection happened
			// before comando.
			assertEquals(1, bafometro.recebeu("Comando: SENHA"));
			assertEquals(0, bafometro.recebeu("Comando: TROCA") + bafometro.recebeu("Comando: VALOR"));
		} finally {
			// A second call finds porta null and only resets the state.
			etil.desliga();
		}
	}
}
