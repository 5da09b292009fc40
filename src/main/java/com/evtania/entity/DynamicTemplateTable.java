/*
 * Tab list for a dynamic template page. The outer bean holds the tabs and the position of the tab
 * to show first. Each tab entry carries its id, title, use flag and content address, plus a flag
 * and address for empty content. Every value is kept as a string, so callers compare or parse
 * text.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 动态模板的页签表：每个页签的标题、内容地址，以及内容为空时要显示的地址。
 */
public class DynamicTemplateTable extends BaseEntity {

	private static final long serialVersionUID = -1390745317632810472L;

	/**
	 * One entry per tab.
	 */
	private List<DynamicTemplateTableData> type_data;
	/**
	 * Index of the tab to show first, as a string.
	 */
	private String currentTopBarPosition;

	public List<DynamicTemplateTableData> getType_data() {
		return type_data;
	}

	public void setType_data(List<DynamicTemplateTableData> type_data) {
		this.type_data = type_data;
	}

	public String getCurrentTopBarPosition() {
		return currentTopBarPosition;
	}

	/**
	 * A String, so a caller must parse it before using it as an index.
	 */
	public void setCurrentTopBarPosition(String currentTopBarPosition) {
		this.currentTopBarPosition = currentTopBarPosition;
	}

	/**
	 * One tab. is_del "1" means the tab is in use.
	 */
	public static class DynamicTemplateTableData extends BaseEntity {

		private static final long serialVersionUID = 5263470811420373215L;

		private String type_id;
		private String title;
		/**
		 * Compared as text, so the value "1" is needed, not a boolean or number.
		 */
		private String is_del;
		/**
		 * Address the tab's content is loaded from.
		 */
		private String mod_container_url;
		/**
		 * Whether the empty-content address below should be used, kept as text.
		 */
		private String type_IsNothingEnble;
		private String type_IsNothingURL;

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIs_del() {
			return is_del;
		}

		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}

		public String getMod_container_url() {
			return mod_container_url;
		}

		public void setMod_container_url(String mod_container_url) {
			this.mod_container_url = mod_container_url;
		}

		public String getType_IsNothingEnble() {
			return type_IsNothingEnble;
		}

		public void setType_IsNothingEnble(String type_IsNothingEnble) {
			this.type_IsNothingEnble = type_IsNothingEnble;
		}

		public String getType_IsNothingURL() {
			return type_IsNothingURL;
		}

		public void setType_IsNothingURL(String type_IsNothingURL) {
			this.type_IsNothingURL = type_IsNothingURL;
		}
	}
}
