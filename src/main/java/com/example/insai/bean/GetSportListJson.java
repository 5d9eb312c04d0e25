/*
 * A three-level Gson model: data.result is a list of days, and each day has a date string and a
 * list of per-movement entries carrying integral, aid, perfect, mname and time.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 运动记录的返回，按日期分组
 */
public class GetSportListJson {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ResultBean> result;

		public List<ResultBean> getResult() {
			return result;
		}

		/**
		 * 一天的运动记录
		 */
		public static class ResultBean {
			private String date;
			private List<ListBean> list;

			public String getDate() {
				return date;
			}

			public List<ListBean> getList() {
				return list;
			}

			/**
			 * 一个动作的完成情况
			 */
			public static class ListBean {
				private int integral;
				private int aid;
				private int perfect;
				private String mname;
				private String time;

				public int getIntegral() {
					return integral;
				}

				public int getAid() {
					return aid;
				}

				public int getPerfect() {
					return perfect;
				}

				public String getMname() {
					return mname;
				}

				public String getTime() {
					return time;
				}
			}
		}
	}
}
