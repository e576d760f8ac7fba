/*
 * Checks the download report in the window: one built from a data file written here with eight
 * records, one from bafometro4.txt, saving only to a new file, and three malformed DESCARGA
 * replies played by the test itself through Dispositivo.jogo.
 */
package user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static user.Bancada.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sade.Dispositivo;

class DescargaTest {
	/**
	 * Each percent is count*100/8 with integer division, so 1 gives 12, 2 gives 25 and 5 gives 62;
	 * the measured values fall at 0 hundredths, 13 (top of the first band), 14 and 33 (middle
	 * band) and 34 (above it).
	 */
	private static final String ESTATISTICAS_5 = "Número total de testes: 8\n\n"
			+ "Testes passivos: 2(25%)\n"
			+ "Teste passivo negativo: 1(12%)\n"
			+ "Testes passivos positivos: 1(12%)\n\n"
			+ "Testes feitos: 5(62%)\n"
			+ "Testes com valor zero: 1(12%)\n"
			+ "Testes com valor até 0,13: 1(12%)\n"
			+ "Testes entre 0,14 e 0,33: 2(25%)\n"
			+ "Testes maiores que 0,33: 1(12%)\n\n"
			+ "Testes que foram recusados: 1(12%)";

	@TempDir
	Path pasta;

	@AfterEach
	void fim() throws Exception {
		desliga();
	}

	private static String registro(String inicio, String valor) {
		// Joins a six-character prefix, a four-character value and one fixed tail into a registro
		// line of the data file.
		return "registro=" + inicio + valor + "20501200011226150327114567ffffffffffff01234567890fffff\n";
	}

	@Test
	void relatorioDoSoftware5ComEstatisticas() throws Exception {
		Path dados = pasta.resolve("bafometro.txt");
		// Eight records in order: 0130, 0140, 0330, 0340, 0000, then refused, negative and
		// positive; the second has the ';' prefix the report shows as MANUAL.
		Files.write(dados, ("modelo=M5\nserial=77\nsoftware=5.01\nhardware=H2\nunidade=mg/L\ncalibracao=15/03/27\n"
				+ "senha=1234\ncontador=30\nrelogio=01/12/2026 08:00:00\n"
				+ registro("000000", "0130") + registro(";00000", "0140") + registro("000000", "0330")
				+ registro("000000", "0340") + registro("000000", "0000") + registro("000000", "RECU")
				+ registro("000000", "NEGA") + registro("000000", "POSI")).getBytes(StandardCharsets.UTF_8));
		try (Dispositivo bafometro = Dispositivo.bafometro("Novo", dados.toString())) {
			conectaELoga("1234");
			clica("btnDescarregar");
			// Line endings are normalized to \n so the expected text matches on any platform.
			String relatorio = texto("taDescarga").replace(System.getProperty("line.separator"), "\n");
			assertTrue(relatorio.contains("Equip. Mod.: M5     Num Serie: 77    Unid. Medida: mg/L\n"
					+ "Software: 5.01           Hardware:  H2     Prox. Calib.: 15/03/27\n"), relatorio);
			// Test numbers count down from contador=30, one per record: the first record is 30,
			// the second 29.
			assertTrue(relatorio.contains("\t30\t0,13\t12:00\t01/12/26\t15/03/27\t\tID:4567            \tCNH:01234567890     \n"
					+ "\t29\t0,14\t12:00\t01/12/26\t15/03/27\tMANUAL\tID:4567"), relatorio);
			// The eighth record, POSI, therefore carries number 23.
			assertTrue(relatorio.contains("\t23\tPOSI\t12:00\t"), relatorio);
			assertTrue(relatorio.endsWith(ESTATISTICAS_5), relatorio);
			assertEquals(100, ((JProgressBar) campo("jProgressBar1")).getValue());
		}
	}

	@Test
	void relatorioDoSoftwareAntigo() throws Exception {
		try (Dispositivo bafometro = Dispositivo.bafometro("Antigo", "stubs/bafometro4.txt")) {
			conectaELoga("1234");
			clica("btnDescarregar");
			String relatorio = texto("taDescarga").replace(System.getProperty("line.separator"), "\n");
			assertTrue(relatorio.contains("\tN.TESTE\tVALOR\tHORA\tDATA\n"), relatorio);
			assertTrue(relatorio.contains("\t20\t0,00\t14:30\t05/03\n\t19\t0,12\t13:10\t05/03\n"), relatorio);
			assertTrue(relatorio.contains("\t16\tREC\t08:20\t03/03\n"), relatorio);
			// Under porcento's integer division, a count of 1 shows 14% only when the total is 7.
			assertTrue(relatorio.contains("Testes maiores que 0,33: 1(14%)\n"), relatorio);
			assertTrue(relatorio.endsWith("Testes que foram recusados: 1(14%)"), relatorio);
		}
	}

	@Test
	void salvaORelatorioSoEmArquivoNovo() throws Exception {
		File arquivo = pasta.resolve("relatorio.txt").toFile();
		try (Dispositivo bafometro = Dispositivo.bafometro("Salva", "stubs/bafometro4.txt")) {
			conectaELoga("1234");
			clica("btnDescarregar");
			salvaComo(arquivo);
			assertEquals("Arquivo salvo.", texto("lblMessage"));
			assertEquals(texto("taDescarga"), new String(Files.readAllBytes(arquivo.toPath())));
			salvaComo(arquivo);
			// Saving again to the same path is refused instead of overwriting.
			assertEquals("Arquivo já existe, certifique-se de criar um novo arquivo!", texto("lblMessage"));
		}
	}

	private static void salvaComo(File arquivo) throws Exception {
		JFileChooser fileChooser = campo("fileChooser");
		AbstractButton salvar = campo("btnSalvarDescarga");
		String antes = texto("lblMessage");
		// The click is queued, not waited on, so the test can reach the chooser while it is
		// showing.
		SwingUtilities.invokeLater(salvar::doClick);
		while (!fileChooser.isShowing()) Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {
			fileChooser.setSelectedFile(arquivo);
			fileChooser.approveSelection();
		});
		while (texto("lblMessage").equals(antes)) Thread.sleep(50);
	}

	@Test
	void falhasDaDescarga() throws Exception {
		// A record of digit characters only; its character sum is above zero and below 65536, so a
		// checksum of 0000 cannot match it.
		String registro = "0000000120205012000112261503271100000000000000000000000000000000";
		// Replies for the three DESCARGA commands in turn; Dispositivo appends the final CR LF to
		// each.
		Iterator<String> descargas = Arrays.asList(
				"9;1\r\n" + registro + "\r\n0000",
				"9;3\r\n" + registro + "\r\n" + registro + "\r\n0000",
				"ERRO").iterator();
		// Answers ID and the login correctly and anything else, FIM included, with ERRO.
		try (Dispositivo bafometro = Dispositivo.jogo("Jogo", comando ->
				comando.equals("ID") ? "ID;M5;77;5.01;H2;mg/L;15/03/27"
				: comando.equals("SENHA;1234") ? "OK"
				: comando.equals("DESCARGA") ? descargas.next() : "ERRO")) {
			conectaELoga("1234");
			clica("btnDescarregar");
			// First reply: one record then 0000, a checksum mismatch.
			assertEquals("Verificação de dados falha, tente novamente.", texto("lblMessage"));
			for (int i = 0; i < 2; i++) {
				JLabel lblMessage = campo("lblMessage");
				SwingUtilities.invokeAndWait(() -> lblMessage.setText(""));
				clica("btnDescarregar");
				// The second reply promises 3 records but sends 2, so 0000 is read as a third
				// record of the wrong length; the third, ERRO, is a header without the ';' pair;
				// both fail as communication errors.
				assertEquals("Comunicação inesperada, tente novamente.", texto("lblMessage"));
			}
		}
	}
}
