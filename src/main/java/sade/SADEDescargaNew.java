package sade;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe é usada para armazenar um vetor
 * de dadosN provenientes de dados obtidos a partir
 * do comando de download do bafômetro.
 *
 */
public class SADEDescargaNew {
	/**
	 * Keeps records in the order addData received them. Duplicates and null are accepted
	 * unchanged.
	 */
	private List<SADEDadosNew> listaN = new ArrayList<SADEDadosNew>();
	private int numeroTeste;

	/**
	 * Constroí um objeto do tipo SADEDescargaNew
	 * que será utilizado para armazenar uma sequência
	 * de dadosN provenientes do comando de download
	 * do bafômetro.
	 *
	 */
	public SADEDescargaNew(int numeroTeste) {
		// The test number is kept as passed and is never compared with the number of records.
		this.numeroTeste = numeroTeste;;
	}

	/**
	 * Adiciona dadosN a uma descarga.
	 *
	 * @param dadosNew Dados do tipo SADEDadosNew que serão
	 * adicionados ao final da descarga.
	 */
	public void addData(SADEDadosNew dadosNew) {
		listaN.add(dadosNew);
	}

	/**
	 * Pega determinado dadoNew a partir da sua posição
	 * no vetor da descarga.
	 *
	 * @param indice Índice do dadoNew que será retornado.
	 * @return dadoNew de índice especificado.
	 * @exception SADEException Exceção caso o índice esteja fora da lista.
	 */
	public SADEDadosNew getData(int indice) throws SADEException {
		try {
			// An index below zero or at or past size() becomes SADEException with
			// SADE_COMMAND_NOT_EXPECTED instead of IndexOutOfBoundsException.
			return listaN.get(indice);
		} catch (IndexOutOfBoundsException e) {
			throw new SADEException(SADEException.SADE_COMMAND_NOT_EXPECTED);
		}
	}

	/**
	 * Pega número de teste que originou esta descarga.
	 *
	 * @return Número do teste.
	 */
	public int getNumeroTeste() {
		return numeroTeste;
	}

	/**
	 * Retorna a quantidade de dadosN coletados
	 * para a descarga.
	 *
	 * @return Tamanho da descarga.
	 */
	public int size() {
		return listaN.size();
	}
}
