/*
 * Holds the parsed step-by-step detail of one action. It has a status code and a DataBean whose
 * result list gives one Result per step. Each Result carries an image address and its instruction
 * text, kept in the order the steps arrive in the response.
 */
package com.example.insai.bean;

import com.example.insai.utils.callback.GsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 动作详情的返回：每一步的图片和说明，由xUtils经GsonResponseParser解析
 */
@HttpResponse(parser = GsonResponseParser.class)
public class SportDetailInfo {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<Result> result;

		public List<Result> getResult() {
			return result;
		}
	}

	public static class Result {
		private String img;
		private String instructions;

		public String getImg() {
			return img;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
