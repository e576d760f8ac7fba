/*
 * Stand-in for the breathalyzer (bafômetro): not the real device, only what the program's
 * driver (sade.Sade300) needs to run against. A single-file program:
 *
 *     java stubs/Bafometro.java DATA
 *
 * It reads commands on standard input, answers on standard output and writes each command, and
 * each change it makes, to standard error. socat puts it behind a pseudo-terminal (see
 * bafometro.sh). DATA holds "key=value" lines: modelo, serial, software, hardware, unidade,
 * calibracao (dd/mm/aa), senha, contador, relogio (dd/mm/aaaa hh:mm:ss) and one "registro" line
 * per memory record, newest first. State lives in memory for the run.
 *
 * Protocol: ASCII lines ending in CR LF.
 *   ID                          -> ID;modelo;serial;software;hardware;unidade;dd/mm/aa
 *   SENHA;nnnn                  -> OK or NEGADO
 *   DESCARGA                    -> contador;quantidade, the records, then the checksum: the sum
 *                                  of the record bytes (line ends left out) modulo 65536, as
 *                                  four hex digits
 *   APAGA                       -> OK (empties the records; the counter stays)
 *   HORA                        -> HORA;dd/mm/aaaa hh:mm:ss
 *   AJUSTA;dd/mm/aaaa hh:mm:ss  -> OK
 *   TROCA;nnnn                  -> OK
 *   VALOR;n or VALOR;nn         -> OK
 *   FIM                         -> OK
 * Anything else, and any command but ID and SENHA before a right SENHA, gets ERRO.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bafometro {
	public static void main(String[] args) throws Exception {
		Map<String, String> dados = new HashMap<String, String>();
		List<String> memoria = new ArrayList<String>();
		for (String linha : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (linha.isEmpty() || linha.startsWith("#")) continue;
			String chave = linha.substring(0, linha.indexOf('='));
			String valor = linha.substring(linha.indexOf('=') + 1);
			if (chave.equals("registro")) memoria.add(valor);
			else dados.put(chave, valor);
		}
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		formato.setLenient(false);
		long desvio = formato.parse(dados.get("relogio")).getTime() - System.currentTimeMillis();
		String senha = dados.get("senha");
		boolean logado = false;

		BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.US_ASCII));
		System.err.println("Bafometro pronto: " + dados.get("serial"));
		String comando;
		while ((comando = entrada.readLine()) != null) {
			if (comando.isEmpty()) continue;
			System.err.println("Comando: " + comando);
			String nome = comando.split(";", 2)[0];
			String argumento = comando.contains(";") ? comando.substring(comando.indexOf(';') + 1) : "";
			String resposta = "ERRO";
			if (nome.equals("ID")) {
				logado = false;
				resposta = "ID;" + dados.get("modelo") + ";" + dados.get("serial") + ";" + dados.get("software") + ";"
						+ dados.get("hardware") + ";" + dados.get("unidade") + ";" + dados.get("calibracao");
			} else if (nome.equals("SENHA")) {
				logado = argumento.equals(senha);
				resposta = logado ? "OK" : "NEGADO";
			} else if (logado && nome.equals("DESCARGA")) {
				StringBuilder descarga = new StringBuilder(dados.get("contador") + ";" + memoria.size() + "\r\n");
				int soma = 0;
				for (String registro : memoria) {
					descarga.append(registro).append("\r\n");
					for (char c : registro.toCharArray()) soma += c;
				}
				resposta = descarga + String.format("%04X", soma % 65536);
			} else if (logado && nome.equals("APAGA") && argumento.isEmpty()) {
				memoria.clear();
				System.err.println("Memoria apagada");
				resposta = "OK";
			} else if (logado && nome.equals("HORA") && argumento.isEmpty()) {
				resposta = "HORA;" + formato.format(new Date(System.currentTimeMillis() + desvio));
			} else if (logado && nome.equals("AJUSTA")) {
				try {
					desvio = formato.parse(argumento).getTime() - System.currentTimeMillis();
					System.err.println("Relogio ajustado: " + argumento);
					resposta = "OK";
				} catch (ParseException e) {
					resposta = "ERRO";
				}
			} else if (logado && nome.equals("TROCA") && argumento.matches("[0-9]{4}")) {
				senha = argumento;
				System.err.println("Senha trocada: " + senha);
				resposta = "OK";
			} else if (logado && nome.equals("VALOR") && argumento.matches("[0-9]{1,2}")) {
				dados.put("valor", argumento);
				System.err.println("Valor minimo: " + argumento);
				resposta = "OK";
			} else if (logado && comando.equals("FIM")) {
				logado = false;
				resposta = "OK";
			}
			System.out.print(resposta + "\r\n");
			System.out.flush();
		}
	}
}
