package sade;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Esta classe é usada para comunicar com o bafômetro
 * pela porta serial. As mudanças são informadas como
 * propriedades: "Estado", "Modelo", "Serial", "SoftwareVersao",
 * "HardwareVersao", "Unidade", "ProximaCalibragem" e "TimeOUT".
 *
 */
public class Sade300 extends JPanel {
	/**
	 * Estados da conexão com o bafômetro.
	 */
	public enum Conexao {
		INEXISTENTE, ESTABELECIDO, OPERACIONAL
	}

	private static final int TESTES = 0, RECUSA = 1, PASSIVO = 2, PASS_NEG = 3, PASS_POS = 4,
			FEITO = 5, ZERO = 6, ZERO10 = 7, ZERO30 = 8, MAIOR = 9;
	private static final String FORMATO_HORA = "dd/MM/yyyy HH:mm:ss";

	private Conexao estado = Conexao.INEXISTENTE;
	private SerialPort porta;
	private String modelo;
	private String serial;
	private String softwareVersao;
	private String hardwareVersao;
	private String unidade;
	private String proximaCalibragem;
	private int numeroTeste;
	private int[] estatistica = new int[10];
	private int[] estatisticaN = new int[10];

	/**
	 * Procura o bafômetro em cada porta serial, enviando o
	 * comando ID. A primeira porta que responde fica aberta.
	 *
	 * @return true se o bafômetro foi localizado.
	 */
	public boolean localizaEtilometro() {
		for (SerialPort p : SerialPort.getCommPorts()) {
			p.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 2000, 0);
			if (!p.openPort()) continue;
			porta = p;
			String resposta = troca("ID");
			String[] id = resposta == null ? new String[0] : resposta.split(";", -1);
			if (id.length == 7 && id[0].equals("ID")) {
				firePropertyChange("Modelo", modelo, modelo = id[1]);
				firePropertyChange("Serial", serial, serial = id[2]);
				firePropertyChange("SoftwareVersao", softwareVersao, softwareVersao = id[3]);
				firePropertyChange("HardwareVersao", hardwareVersao, hardwareVersao = id[4]);
				firePropertyChange("Unidade", unidade, unidade = id[5]);
				firePropertyChange("ProximaCalibragem", proximaCalibragem, proximaCalibragem = id[6]);
				setEstado(Conexao.ESTABELECIDO);
				return true;
			}
			p.closePort();
		}
		porta = null;
		return false;
	}

	/**
	 * Envia a senha ao bafômetro.
	 *
	 * @param senha Senha de quatro caracteres numéricos.
	 * @return true se a senha foi aceita.
	 * @exception SADEException Exceção caso a senha seja inválida ou a comunicação falhe.
	 */
	public boolean login(String senha) throws SADEException {
		verificaEstado(Conexao.ESTABELECIDO, "SENHA");
		validaSenha(senha, true);
		String resposta = comando("SENHA;" + senha);
		if (resposta.equals("OK")) {
			setEstado(Conexao.OPERACIONAL);
			return true;
		}
		if (resposta.equals("NEGADO")) return false;
		throw new SADEException(SADEException.SADE_COMMAND_NOT_EXPECTED);
	}

	/**
	 * Encerra a sessão com o bafômetro e fecha a porta.
	 */
	public void desliga() {
		if (porta != null) {
			troca("FIM");
			porta.closePort();
			porta = null;
		}
		setEstado(Conexao.INEXISTENTE);
	}

	/**
	 * Descarrega a memória do bafômetro em registros de 64 caracteres.
	 *
	 * @return Descarga com os dados na ordem do bafômetro.
	 * @exception SADEException Exceção caso a descarga falhe.
	 */
	public SADEDescargaNew descargaDeDadosNovo() throws SADEException {
		List<String> registros = descarga(64);
		SADEDescargaNew descarga = new SADEDescargaNew(numeroTeste);
		List<String> valores = new ArrayList<String>();
		for (String registro : registros) {
			SADEDadosNew dados = new SADEDadosNew(registro);
			descarga.addData(dados);
			valores.add(dados.getValorN());
		}
		estatisticaN = estatistica(valores);
		return descarga;
	}

	/**
	 * Descarrega a memória do bafômetro em registros de 12 caracteres.
	 *
	 * @return Descarga com os dados na ordem do bafômetro.
	 * @exception SADEException Exceção caso a descarga falhe.
	 */
	public SADEDescarga descargaDeDados() throws SADEException {
		List<String> registros = descarga(12);
		SADEDescarga descarga = new SADEDescarga(numeroTeste);
		List<String> valores = new ArrayList<String>();
		for (String registro : registros) {
			SADEDados dados = new SADEDados(registro);
			descarga.addData(dados);
			valores.add(dados.getValor());
		}
		estatistica = estatistica(valores);
		return descarga;
	}

	/**
	 * Apaga os dados da memória do bafômetro.
	 *
	 * @exception SADEException Exceção caso a comunicação falhe.
	 */
	public void apagaMemoria() throws SADEException {
		verificaEstado(Conexao.OPERACIONAL, "APAGA");
		executa("APAGA");
	}

	/**
	 * Pega a data e hora do relógio do bafômetro.
	 *
	 * @return Data e hora do bafômetro.
	 * @exception SADEException Exceção caso a comunicação falhe.
	 */
	public Calendar recebeDataHora() throws SADEException {
		verificaEstado(Conexao.OPERACIONAL, "HORA");
		String resposta = comando("HORA");
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_HORA);
		formato.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		try {
			if (!resposta.startsWith("HORA;")) throw new ParseException(resposta, 0);
			calendar.setTime(formato.parse(resposta.substring(5)));
		} catch (ParseException e) {
			throw new SADEException(SADEException.SADE_COMMAND_NOT_EXPECTED);
		}
		return calendar;
	}

	/**
	 * Ajusta o relógio do bafômetro.
	 *
	 * @param calendar Nova data e hora.
	 * @exception SADEException Exceção caso a comunicação falhe.
	 */
	public void setaDataHora(Calendar calendar) throws SADEException {
		verificaEstado(Conexao.OPERACIONAL, "AJUSTA");
		executa("AJUSTA;" + new SimpleDateFormat(FORMATO_HORA).format(calendar.getTime()));
	}

	/**
	 * Troca a senha do bafômetro.
	 *
	 * @param nova Nova senha de quatro caracteres numéricos.
	 * @param confirmacao Nova senha digitada outra vez.
	 * @exception SADEException Exceção caso a senha seja inválida ou a comunicação falhe.
	 */
	public void trocaSenha(String nova, String confirmacao) throws SADEException {
		verificaEstado(Conexao.OPERACIONAL, "TROCA");
		validaSenha(nova, false);
		if (!nova.equals(confirmacao)) throw new SADEPasswordException(SADEPasswordException.PASS_NOT_EQUAL, false);
		executa("TROCA;" + nova);
	}

	/**
	 * Define o valor mínimo para impressão do teste.
	 *
	 * @param valor Centésimos do valor, com um ou dois caracteres numéricos.
	 * @exception SADEException Exceção caso o valor seja inválido ou a comunicação falhe.
	 */
	public void setaValorMinimo(String valor) throws SADEException {
		verificaEstado(Conexao.OPERACIONAL, "VALOR");
		if (valor.length() == 0) throw new SADEValorMinimoException(SADEValorMinimoException.VM_CURTO);
		if (valor.length() > 2) throw new SADEValorMinimoException(SADEValorMinimoException.VM_LONGO);
		if (!valor.matches("[0-9]+")) throw new SADEValorMinimoException(SADEValorMinimoException.VM_NOT_INT);
		executa("VALOR;" + valor);
	}

	public Conexao getEstado() {
		return estado;
	}

	public String getModelo() {
		return modelo;
	}

	public String getSerial() {
		return serial;
	}

	public String getSoftwareVersao() {
		return softwareVersao;
	}

	public String getHardwareVersao() {
		return hardwareVersao;
	}

	public String getUnidade() {
		return unidade;
	}

	public String getProximaCalibragem() {
		return proximaCalibragem;
	}

	/*
	 * Estatísticas da última descargaDeDados; as terminadas em N, da última
	 * descargaDeDadosNovo. Cada porcentagem é inteira, sobre o total de testes.
	 */
	public int getTestes() {
		return estatistica[TESTES];
	}

	public int getTeste_recusa() {
		return estatistica[RECUSA];
	}

	public int getTeste_passivo() {
		return estatistica[PASSIVO];
	}

	public int getTeste_passivo_negativo() {
		return estatistica[PASS_NEG];
	}

	public int getTeste_passivo_positivo() {
		return estatistica[PASS_POS];
	}

	public int getTeste_feito() {
		return estatistica[FEITO];
	}

	public int getTeste_zero() {
		return estatistica[ZERO];
	}

	public int getTeste_zero10() {
		return estatistica[ZERO10];
	}

	public int getTeste_zero30() {
		return estatistica[ZERO30];
	}

	public int getTeste_maior() {
		return estatistica[MAIOR];
	}

	public int getPorcent_recusa() {
		return porcento(estatistica, RECUSA);
	}

	public int getPorcent_passivo() {
		return porcento(estatistica, PASSIVO);
	}

	public int getPorcent_pass_neg() {
		return porcento(estatistica, PASS_NEG);
	}

	public int getPorcent_pass_pos() {
		return porcento(estatistica, PASS_POS);
	}

	public int getPorcent_testefeito() {
		return porcento(estatistica, FEITO);
	}

	public int getPorcent_testezero() {
		return porcento(estatistica, ZERO);
	}

	public int getPorcent_teste10() {
		return porcento(estatistica, ZERO10);
	}

	public int getPorcent_teste30() {
		return porcento(estatistica, ZERO30);
	}

	public int getPorcent_testemaior() {
		return porcento(estatistica, MAIOR);
	}

	public int getTestesN() {
		return estatisticaN[TESTES];
	}

	public int getTeste_recusaN() {
		return estatisticaN[RECUSA];
	}

	public int getTeste_passivoN() {
		return estatisticaN[PASSIVO];
	}

	public int getTeste_passivo_negativoN() {
		return estatisticaN[PASS_NEG];
	}

	public int getTeste_passivo_positivoN() {
		return estatisticaN[PASS_POS];
	}

	public int getTeste_feitoN() {
		return estatisticaN[FEITO];
	}

	public int getTeste_zeroN() {
		return estatisticaN[ZERO];
	}

	public int getTeste_zero10N() {
		return estatisticaN[ZERO10];
	}

	public int getTeste_zero30N() {
		return estatisticaN[ZERO30];
	}

	public int getTeste_maiorN() {
		return estatisticaN[MAIOR];
	}

	public int getPorcent_recusaN() {
		return porcento(estatisticaN, RECUSA);
	}

	public int getPorcent_passivoN() {
		return porcento(estatisticaN, PASSIVO);
	}

	public int getPorcent_pass_negN() {
		return porcento(estatisticaN, PASS_NEG);
	}

	public int getPorcent_pass_posN() {
		return porcento(estatisticaN, PASS_POS);
	}

	public int getPorcent_testefeitoN() {
		return porcento(estatisticaN, FEITO);
	}

	public int getPorcent_testezeroN() {
		return porcento(estatisticaN, ZERO);
	}

	public int getPorcent_teste10N() {
		return porcento(estatisticaN, ZERO10);
	}

	public int getPorcent_teste30N() {
		return porcento(estatisticaN, ZERO30);
	}

	public int getPorcent_testemaiorN() {
		return porcento(estatisticaN, MAIOR);
	}

	/**
	 * Envia o comando DESCARGA e lê os registros e a verificação.
	 *
	 * @param tamanho Tamanho de cada registro.
	 * @return Registros na ordem do bafômetro.
	 */
	private List<String> descarga(int tamanho) throws SADEException {
		verificaEstado(Conexao.OPERACIONAL, "DESCARGA");
		String[] cabecalho = comando("DESCARGA").split(";", -1);
		if (cabecalho.length != 2 || !cabecalho[0].matches("[0-9]{1,9}") || !cabecalho[1].matches("[0-9]{1,9}"))
			throw new SADEDescargaException(SADEDescargaException.SADE_DES_COMMUNICATION_FAIL);
		numeroTeste = Integer.parseInt(cabecalho[0]);
		int quantidade = Integer.parseInt(cabecalho[1]);
		List<String> registros = new ArrayList<String>();
		int soma = 0;
		for (int i = 0; i < quantidade; i++) {
			String registro = linha("DESCARGA");
			if (registro.length() != tamanho)
				throw new SADEDescargaException(SADEDescargaException.SADE_DES_COMMUNICATION_FAIL);
			for (char c : registro.toCharArray()) soma += c;
			registros.add(registro);
		}
		String verificacao = linha("DESCARGA");
		if (!verificacao.matches("[0-9A-Fa-f]{4}"))
			throw new SADEDescargaException(SADEDescargaException.SADE_DES_COMMUNICATION_FAIL);
		if (Integer.parseInt(verificacao, 16) != soma % 65536)
			throw new SADEDescargaException(SADEDescargaException.SADE_DES_CHECKSUM_FAIL);
		if (quantidade == 0) throw new SADEDescargaException(SADEDescargaException.SADE_DES_MEMORY_EMPTY);
		return registros;
	}

	/**
	 * Conta os testes de uma descarga pelo valor de cada registro:
	 * R recusado, N passivo negativo, P passivo positivo, senão o valor medido.
	 */
	private static int[] estatistica(List<String> valores) throws SADEException {
		int[] contagem = new int[10];
		for (String valor : valores) {
			contagem[TESTES]++;
			if (valor.startsWith("R")) contagem[RECUSA]++;
			else if (valor.startsWith("N") || valor.startsWith("P")) {
				contagem[PASSIVO]++;
				contagem[valor.startsWith("N") ? PASS_NEG : PASS_POS]++;
			} else {
				if (!valor.matches("[0-9],[0-9]{2}"))
					throw new SADEDescargaException(SADEDescargaException.SADE_DES_COMMUNICATION_FAIL);
				int centesimos = Integer.parseInt(valor.replace(",", ""));
				contagem[FEITO]++;
				contagem[centesimos == 0 ? ZERO : centesimos <= 13 ? ZERO10 : centesimos <= 33 ? ZERO30 : MAIOR]++;
			}
		}
		return contagem;
	}

	private static int porcento(int[] contagem, int indice) {
		return contagem[TESTES] == 0 ? 0 : contagem[indice] * 100 / contagem[TESTES];
	}

	private static void validaSenha(String senha, boolean login) throws SADEPasswordException {
		if (senha.length() != 4) throw new SADEPasswordException(SADEPasswordException.PASS_WRONG_SIZE, login);
		if (!senha.matches("[0-9]+")) throw new SADEPasswordException(SADEPasswordException.PASS_NOT_NUMBER, login);
	}

	private void verificaEstado(Conexao esperado, String comando) throws SADEException {
		if (estado != esperado) throw new SADEException(SADEException.SADE_COMMAND_NOT_IN_RIGHT_STATE, comando);
	}

	private void setEstado(Conexao novo) {
		Conexao antigo = estado;
		estado = novo;
		firePropertyChange("Estado", antigo, novo);
	}

	/**
	 * Envia um comando cuja resposta esperada é OK.
	 */
	private void executa(String comando) throws SADEException {
		if (!comando(comando).equals("OK")) throw new SADEException(SADEException.SADE_COMMAND_NOT_EXPECTED);
	}

	/**
	 * Envia um comando e lê a linha de resposta.
	 */
	private String comando(String comando) throws SADEException {
		String resposta = troca(comando);
		if (resposta == null) throw semResposta(comando);
		return resposta;
	}

	/**
	 * Lê uma linha da resposta ao comando dado.
	 */
	private String linha(String comando) throws SADEException {
		String resposta = linha();
		if (resposta == null) throw semResposta(comando);
		return resposta;
	}

	/**
	 * Fecha a porta sem resposta do bafômetro e volta ao estado INEXISTENTE.
	 */
	private SADEException semResposta(String comando) {
		porta.closePort();
		porta = null;
		firePropertyChange("TimeOUT", false, true);
		setEstado(Conexao.INEXISTENTE);
		return new SADEException(SADEException.SADE_COMMAND_NO_RESPONSE, comando);
	}

	/**
	 * Envia um comando e lê a linha de resposta.
	 *
	 * @return Resposta sem o fim de linha, ou null sem resposta.
	 */
	private String troca(String comando) {
		byte[] bytes = (comando + "\r\n").getBytes(StandardCharsets.US_ASCII);
		porta.flushIOBuffers();
		if (porta.writeBytes(bytes, bytes.length) != bytes.length) return null;
		return linha();
	}

	/**
	 * Lê uma linha terminada em CR LF.
	 *
	 * @return Linha sem o fim de linha, ou null se o tempo se esgotar.
	 */
	private String linha() {
		StringBuilder linha = new StringBuilder();
		byte[] lido = new byte[1];
		while (porta.readBytes(lido, 1) == 1) {
			if (lido[0] == '\n') return linha.toString();
			if (lido[0] != '\r') linha.append((char) (lido[0] & 0xFF));
		}
		return null;
	}
}
