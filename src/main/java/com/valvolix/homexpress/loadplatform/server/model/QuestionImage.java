/*
 * Serializable bean for one photo attached to a problem order. It holds the order code, the photo
 * id, the photo address and an int status, each with a plain getter and setter that does no
 * checks.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

public class QuestionImage extends BaseModel implements Serializable {

	/**
	 * Fixed at 1 so Java serialization does not derive a version from the class shape; streams
	 * written before a compatible field change stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 问题订单号
	 */
	private String docCode;

	/**
	 * 问题照片id
	 */
	private String carPhotoId;

	/**
	 * 问题照片地址
	 */
	private String photoAdd;

	/**
	 * 照片状态 
	 */
	private int phontoStatus;

	/**
	 * @return the docCode
	 */
	public String getDocCode() {
		return docCode;
	}

	/**
	 * @param docCode
	 *            the docCode to set
	 */
	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}

	/**
	 * @return the carPhotoId
	 */
	public String getCarPhotoId() {
		return carPhotoId;
	}

	/**
	 * @param carPhotoId
	 *            the carPhotoId to set
	 */
	public void setCarPhotoId(String carPhotoId) {
		this.carPhotoId = carPhotoId;
	}

	/**
	 * @return the photoAdd
	 */
	public String getPhotoAdd() {
		return photoAdd;
	}

	/**
	 * @param photoAdd
	 *            the photoAdd to set
	 */
	public void setPhotoAdd(String photoAdd) {
		this.photoAdd = photoAdd;
	}

	/**
	 * @return the phontoStatus
	 */
	public int getPhontoStatus() {
		return phontoStatus;
	}

	/**
	 * @param phontoStatus
	 *            the phontoStatus to set
	 */
	public void setPhontoStatus(int phontoStatus) {
		this.phontoStatus = phontoStatus;
	}

}
