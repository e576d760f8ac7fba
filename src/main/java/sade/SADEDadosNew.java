package sade;

/**
 * Esta classe é usada para modelar e facilitar
 * a manipulação de dados do bafômetro.
 *
 */
public class SADEDadosNew {
	private String valorN;
	private String horaN;
	private String dataN;
	private String numero_teste;
	private String prox_calib;
	private String temperatura;
	private String tempo_sopro;
	private String pega_id_op;
	private String pega_id_ex;
	private String id_ex;
	private String id_op;
	private String tipo_id_op;
	private String tipo_id_ex;
	private String pega_valor;
	private String pega_manual;
	private String texto_manual;

	/**
	 * Constroí um objeto do tipo SADEDadosNew que
	 * possibilita a manipulação dos dadosN provenientes
	 * do bafômetro.
	 *
	 * @param dadosN String proveniente do comando de download
	 * utilizado para a obtenção dos dados da memória do
	 * bafômetro.
	 */
	public SADEDadosNew(String dadosN) {
		// Needs at least 64 characters, or substring throws StringIndexOutOfBoundsException. A
		// leading ';' marks the record as manual.
		pega_valor = dadosN.substring(6, 7);
		pega_manual = dadosN.substring(0, 1);
		if (pega_manual.equals(";")) {texto_manual = "MANUAL";}
		else {texto_manual = "";}
		// With N, P or R at index 6, valorN is characters 6-9 as they stand. Otherwise it is index
		// 6, a comma and indexes 7-8, e.g. "012" gives "0,12". Characters 10-13 are not read.
		if (pega_valor.equals("N") || pega_valor.equals("P") || pega_valor.equals("R")) {
			valorN = dadosN.substring(6, 10);
		}
		else {
			valorN = dadosN.substring(6, 7) + "," + dadosN.substring(7, 9);
		}
		horaN = dadosN.substring(14, 16) + ":" + dadosN.substring(16, 18);
		// Each date is three two-character pairs joined by slashes, e.g. "050324" gives
		// "05/03/24".
		dataN = dadosN.substring(18, 20) + "/" + dadosN.substring(20, 22) + "/" + dadosN.substring(22, 24);
		prox_calib = dadosN.substring(24, 26) + "/" + dadosN.substring(26, 28) + "/" + dadosN.substring(28, 30);
		// The flags at 30 and 31 pick the label for the 16-character IDs at 32-47 and 48-63.
		pega_id_op = dadosN.substring(30, 31);
		pega_id_ex = dadosN.substring(31, 32);
		id_op = dadosN.substring(32, 48);
		id_ex = dadosN.substring(48, 64);
		if (pega_id_op.equals("1")) {
			// replaceAll takes a regex, but "f" and "0" match only themselves. Each 'f' becomes a
			// space, so the ID keeps its 16-character length.
			id_op = id_op.replaceAll("f", " ");
			tipo_id_op = "ID:";
		}
		else if (pega_id_op.equals("2")) {
			id_op = id_op.replaceAll("f", " ");
			tipo_id_op = "RG:";
		}
		else if (pega_id_op.equals("3")) {
			id_op = id_op.replaceAll("f", " ");
			tipo_id_op = "CPF:";
		}
		else {
			// With an unknown flag the label is empty and '0' is blanked too.
			id_op = id_op.replaceAll("f", " ");
			id_op = id_op.replaceAll("0", " ");
			tipo_id_op = "";
		}
		// The examinee ID follows the same rules, except that flag 1 labels it "CNH:" instead of
		// "ID:".
		if (pega_id_ex.equals("1")) {
			id_ex = id_ex.replaceAll("f", " ");
			tipo_id_ex = "CNH:";
		}
		else if (pega_id_ex.equals("2")) {
			id_ex = id_ex.replaceAll("f", " ");
			tipo_id_ex = "RG:";
		}
		else if (pega_id_ex.equals("3")) {
			id_ex = id_ex.replaceAll("f", " ");
			tipo_id_ex = "CPF:";
		}
		else {
			id_ex = id_ex.replaceAll("f", " ");
			id_ex = id_ex.replaceAll("0", " ");
			tipo_id_ex = "";
		}
		
	}

	/**
	 * Pega data de registro do teste armazenado
	 * no bafômetro.
	 *
	 * @return Data em formato String.
	 */
	public String getDataN() {
		return dataN;
	}

	/**
	 * Pega hora de registro do teste armazenado
	 * no bafômetro.
	 *
	 * @return Hora em formato String.
	 */
	public String getHoraN() {
		return horaN;
	}

	/**
	 * Pega número de registro do teste armazenado
	 * no bafômetro.
	 *
	 * @return Número do teste em formato String.
	 */
	public String getNumero_teste() {
		return numero_teste;
	}
	
	/**
	 * Pega a data da próxima calibração do bafômetro.
	 *
	 * @return Data da próxima calibração em formato String.
	 */
	public String getProx_calib() {
		return prox_calib;
	}
	
	public String getTemperatura() {
		return temperatura;
	}
	
	/**
	 * Pega tempo de sopro do teste.
	 *
	 * @return Tempo de sopro em formato String.
	 */
	public String getTempo_sopro() {
		return tempo_sopro;
	}

	/**
	 * Pega valor de alcool medido da última
	 * medida armazenada no bafômetro.
	 *
	 * @return Valor em formato String.
	 */
	public String getValorN() {
		return valorN;
	}
	
	/**
	 * Pega tipo de doc. de identificação do operador do etilômetro que realizou o teste.
	 *
	 * @return Tipo de doc. de identificação
	 */
	public String getTipo_id_op() {
		return tipo_id_op;
	}
	
	/**
	 * Pega tipo de doc. de identificação do examinado submetido ao teste.
	 *
	 * @return Tipo de doc. de identificação
	 */
	public String getTipo_id_ex() {
		return tipo_id_ex;
	}
	
	/**
	 * Pega qual o valor do campo pega_id_op
	 *
	 * @return Valor armazenado em pega_id_op
	 */
	public String getPega_id_op() {
		return pega_id_op;
	}
	
	/**
	 * Pega qual o valor do campo pega_id_ex
	 *
	 * @return Valor armazenado em pega_id_ex
	 */
	public String getPega_id_ex() {
		return pega_id_ex;
	}
	
	/**
	 * Pega ID de examinado do teste.
	 *
	 * @return ID do examinado em formato String.
	 */
	 public String getId_ex() {
		return id_ex;
	}
	 
	 /**
		 * Pega ID de operador do teste.
		 *
		 * @return ID do operador em formato String.
		 */
		 public String getId_op() {
			return id_op;
		}
		 
	/**
	 * Modifica o valor de alcool medido da última
	 * medida armazenada no bafômetro.
	 *
	 * @param str Valor em formato String.
	 */
	public void setValorN(String str) {
		valorN = str;
	}
	
	/**
	 * Verifica se o dadoN é um dado manual
	 *
	 * @return Valor em texto ou não
	 */
	 public String getTexto_manual() {
		return texto_manual;
	}
	
	 
}
