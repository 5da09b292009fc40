/*
 * Holds topic categories, each with a name and an array of topics, and turns them into rows for a
 * list with pinned section headers. getArrayList goes through the categories in order. For each
 * one it adds a header row and then one row per topic, and gives every row its category index and
 * its own index in the result.
 */
package com.evtania.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 话题分类：每个分类有名称和它下面的话题。
 */
public class TopicEntity extends GetDataListEntity {

	private static final long serialVersionUID = -2419618577190417625L;

	private EntityData data;

	public EntityData getData() {
		return data;
	}

	public void setData(EntityData data) {
		this.data = data;
	}

	/**
	 * The categories flattened for a pinned-section list: a SECTION row with the category name,
	 * followed by one ITEM row per topic of that category. Null when the response has no
	 * categories.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<PinnedListViewItem> getArrayList() {
		// With no data or no category array the result is null, but an empty array gives an empty
		// list.
		if (data == null || data.getResult() == null) {
			return null;
		}
		ArrayList<PinnedListViewItem> items = new ArrayList<PinnedListViewItem>();
		EntityData.TopicResult[] sections = data.getResult();
		// sectionPosition is the array index, not a count of headers, so a skipped null category
		// leaves a gap: for [A, null, B], B's rows get 2.
		for (int sectionPosition = 0; sectionPosition < sections.length; sectionPosition++) {
			EntityData.TopicResult section = sections[sectionPosition];
			if (section == null) {
				continue;
			}
			PinnedListViewItem header = new PinnedListViewItem(PinnedListViewItem.SECTION, section.getName());
			header.sectionPosition = sectionPosition;
			// Read before the add, so it equals the row's own index: if A has two topics, A's
			// header is 0, its topics are 1 and 2, and B's header is 3.
			header.listPosition = items.size();
			items.add(header);
			EntityData.TopicResult.TopicRealEntity[] topics = section.getResult();
			// A category with no topic array still keeps its header row.
			if (topics == null) {
				continue;
			}
			for (EntityData.TopicResult.TopicRealEntity topic : topics) {
				if (topic == null) {
					continue;
				}
				PinnedListViewItem item = new PinnedListViewItem(PinnedListViewItem.ITEM, topic.getName());
				item.sectionPosition = sectionPosition;
				item.listPosition = items.size();
				// setEntity is called only on topic rows, never on headers.
				item.setEntity(topic);
				items.add(item);
			}
		}
		return items;
	}

	public static class EntityData extends BaseEntity {

		private static final long serialVersionUID = 7311466806566404358L;

		private int code;
		private TopicResult[] result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public TopicResult[] getResult() {
			return result;
		}

		public void setResult(TopicResult[] result) {
			this.result = result;
		}

		/**
		 * One category and its topics.
		 */
		public static class TopicResult extends BaseEntity {

			private static final long serialVersionUID = -6809612541358014736L;

			private String name;
			private TopicRealEntity[] result;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public TopicRealEntity[] getResult() {
				return result;
			}

			public void setResult(TopicRealEntity[] result) {
				this.result = result;
			}

			/**
			 * 一个话题（论坛版块）。id 是发帖时的版块 id。
			 */
			public static class TopicRealEntity extends BaseEntity {

				private static final long serialVersionUID = 1077632432117432711L;

				private String id;
				private String name;
				private String icon;
				private String info;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getIcon() {
					return icon;
				}

				public void setIcon(String icon) {
					this.icon = icon;
				}

				public String getInfo() {
					return info;
				}

				public void setInfo(String info) {
					this.info = info;
				}

				@Override
				public String toString() {
					return "TopicRealEntity{id=" + id + ", name=" + name + "}";
				}
			}
		}
	}
}
