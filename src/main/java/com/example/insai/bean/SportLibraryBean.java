/*
 * Parsed scheme-library response: a status code, then a DataBean with a result list of ResultBean
 * entries, each giving id, label, image and value, all read-only after parsing.
 */
package com.example.insai.bean;

import com.example.insai.utils.callback.GsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 运动方案库的返回，由xUtils经GsonResponseParser解析
 */
@HttpResponse(parser = GsonResponseParser.class)
public class SportLibraryBean {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * ResultBean is nested inside DataBean, so it is referenced as
	 * SportLibraryBean.DataBean.ResultBean.
	 */
	public static class DataBean {
		private List<ResultBean> result;

		public List<ResultBean> getResult() {
			return result;
		}

		/**
		 * 一个运动方案
		 */
		public static class ResultBean {
			private int id;
			private String label;
			private String img;
			private String value;

			public int getId() {
				return id;
			}

			public String getLabel() {
				return label;
			}

			public String getImg() {
				return img;
			}

			public String getValue() {
				return value;
			}
		}
	}
}
