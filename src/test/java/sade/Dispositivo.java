package sade;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Dispositivo atrás de uma pseudo-tty /dev/ttySADE... criada pelo socat: o
 * stand-in de stubs/, ou o próprio teste no papel do bafômetro.
 *
 */
public class Dispositivo implements AutoCloseable {
	private final File link;
	private final Process socat;
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Inicia o stand-in com o arquivo de dados dado e espera que fique pronto.
	 */
	public static Dispositivo bafometro(String nome, String dados) throws Exception {
		Dispositivo dispositivo = new Dispositivo(nome, "EXEC:java stubs/Bafometro.java " + dados, null);
		dispositivo.espera("Bafometro pronto");
		return dispositivo;
	}

	/**
	 * O teste no papel do bafômetro: cada comando recebe a resposta da função.
	 */
	public static Dispositivo jogo(String nome, Function<String, String> resposta) throws Exception {
		return new Dispositivo(nome, "STDIO", resposta);
	}

	private Dispositivo(String nome, String endereco, Function<String, String> resposta) throws Exception {
		link = new File("/dev/ttySADE" + nome);
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, endereco).start();
		new Thread(() -> le(socat.getErrorStream(), null)).start();
		new Thread(() -> le(socat.getInputStream(), resposta)).start();
		while (!link.exists()) Thread.sleep(50);
	}

	private void le(InputStream entrada, Function<String, String> resposta) {
		BufferedReader linhas = new BufferedReader(new InputStreamReader(entrada, StandardCharsets.ISO_8859_1));
		OutputStream saida = socat.getOutputStream();
		try {
			for (String linha; (linha = linhas.readLine()) != null;) {
				log.add(linha);
				if (resposta != null) {
					saida.write((resposta.apply(linha) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
					saida.flush();
				}
			}
		} catch (IOException e) {
			// o socat terminou
		}
	}

	/**
	 * Espera até que o dispositivo escreva uma linha que comece com o texto dado.
	 */
	public void espera(String inicio) throws InterruptedException {
		espera(inicio, 1);
	}

	/**
	 * Espera até que o dispositivo escreva tantas linhas que comecem com o texto dado.
	 */
	public void espera(String inicio, int vezes) throws InterruptedException {
		for (int i = 0; i < 1200 && recebeu(inicio) < vezes; i++) Thread.sleep(50);
		if (recebeu(inicio) < vezes) throw new AssertionError("Sem '" + inicio + "' em " + log);
	}

	/**
	 * @return Quantas linhas escritas pelo dispositivo começam com o texto dado.
	 */
	public int recebeu(String inicio) {
		int vezes = 0;
		synchronized (log) {
			for (String linha : log) if (linha.startsWith(inicio)) vezes++;
		}
		return vezes;
	}

	@Override
	public void close() throws Exception {
		socat.destroy();
		socat.waitFor();
		while (link.exists()) Thread.sleep(50);
	}
}
