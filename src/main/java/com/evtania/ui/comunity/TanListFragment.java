/*
 * Shows a ranking list loaded by a ListDataLoader from the rank list URL, and fills a header row
 * above it with the current user's own standing. initData creates the adapter and loader only
 * once, so they survive view rebuilds, and then wires them into the XListView each time. The
 * extra-action callback given to the loader passes the response's my_result to showUserInfo.
 * showUserInfo adds the header once, on the first logged-in result, and refreshes its contents on
 * every later logged-in result. onUpdate reloads the list through the same loader.
 */
package com.evtania.ui.comunity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.adapter.ListAdapter;
import com.evtania.entity.ListEntity;
import com.evtania.listener.ExtraActionOnResponse;
import com.evtania.listener.ForceUpdateAfterSetNewurl;
import com.evtania.listener.OnUpdateListener;
import com.evtania.listener.ViewDataLoaderListener;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.ListDataLoader;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.UILUtil;
import lib.tan8.view.XListView;

/**
 * 列表界面，顶部显示当前用户的排名信息
 * 
 */
public class TanListFragment extends BSFragment implements
		ForceUpdateAfterSetNewurl,OnUpdateListener {

	/**
	 * Used as the Logger tag when showUserInfo logs each result.
	 */
	protected String tag = "ListFragment";

	private XListView listView;
	private ListAdapter adapter;
	/**
	 * Typed with ListEntity as the parsed response and ListEealEntity as the row type. It is built
	 * once in initData and reused by onUpdate.
	 */
	private ViewDataLoaderListener<ListEntity, ListEntity.ListData.ListEealEntity> dataLoader;

	/**
	 * Stays null until the first logged-in result arrives. A non-null value stops a second header
	 * from being added to the list.
	 */
	private View headerView;

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.Q, null, false);
	}

	// 显示用户数据
	protected void showUserInfo(ListEntity.ListData.MyResult result) {

		// result must be non-null here; the loader callback checks this before calling.
		Logger.debug(tag, result.toString());
		// A result with islogin other than 1 never creates the header. While no logged-in result
		// has arrived, the list shows no header row.
		if (result.getIslogin() == 1 && headerView == null){

			headerView = LayoutInflater.from(context).inflate(R.layout.aK,
					null, false);
			
			// 设置listview最顶部显示
			listView.addHeaderView(headerView);
		}
		
		// If a later result is not logged in, a header from an earlier login is left as it was,
		// with no change.
		if (result.getIslogin() == 1 && headerView != null) {
			
			ImageView icon_iv = (ImageView) headerView
					.findViewById(R.id.bC);

			UILUtil.setImage(icon_iv, result.getUser_avatar());

			// 名字
			final TextView label_tv = (TextView) headerView
					.findViewById(R.id.hR);
			label_tv.setText(result.getUsername());

			// 发帖数, 精华数, 热度
			TextView postCounters_tv = (TextView) headerView
					.findViewById(R.id.hs);
			postCounters_tv.setText(formatStats(result));

			// 排名
			TextView ranking_tv = (TextView) headerView
					.findViewById(R.id.hK);
			ranking_tv.setText(formatRank(result.getRank()));

			// 是否是vip
			View vip_v = (View) headerView
					.findViewById(R.id.bX);
			// The VIP badge shows only when the user's vip flag is 1 and the global VIP switch is
			// on; either one alone hides it.
			if (result.getVip() == 1&&LibCrossedLogic.getVipSwitch()) {
				vip_v.setVisibility(View.VISIBLE);
			} else {
				vip_v.setVisibility(View.GONE);
			}
			// The name colour follows the badge's visibility, which was set just above: colour t
			// when the badge shows, colour l otherwise.
			label_tv.setTextColor(getResources().getColor(vip_v.getVisibility()==View.VISIBLE?R.color.t:R.color.l));
			View authentication_v = (View) headerView
					.findViewById(R.id.bW);
			if (result.getAuthentication() == 1) {
				authentication_v.setVisibility(View.VISIBLE);
			} else {
				authentication_v.setVisibility(View.GONE);
			}

			// A new listener replaces the old one on every refresh of the header.
			headerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The logged-in user's space page opens only when ensureLoggedIn returns
					// false.
					if (!MethodPUB.ensureLoggedIn(getActivity())) {
						SpaceContentActivity
								.toSpaceActivity(context,MethodPUB.getLoginUserDetail().getUid());
					}
				}
			});

		}
	}

	/**
	 * For example, rank "12" gives "排名:第12努力！！！". The rank string is inserted as given.
	 */
	private CharSequence formatRank(String rank) {
		StringBuilder sb = new StringBuilder();
		sb.append("排名:第").append(rank).append("努力！！！");
		return sb.toString();
	}

	private CharSequence formatStats(ListEntity.ListData.MyResult result) {

		StringBuilder sb = new StringBuilder();
		sb.delete(0, sb.length());

		// Puts each ListAdapter label before its counter: posts count, digest count, hot sum, then
		// the unit label last.
		sb.append(ListAdapter.labelPosts).append(result.getNum()).
				append(ListAdapter.labelDigest).append(result.getDigest_num()).
				append(ListAdapter.labelLikes).append(result.getSum_hot()).
				append(ListAdapter.labelUnit);

		return sb.toString();

	}

	@Override
	protected void initWidget(View parentView) {

	}

	@Override
	protected void onWidgetClick(View v) {
	}
	@Override
	protected void initData() {
		// The list view is looked up again on each call because the root view may be new. The
		// adapter and loader are made only when absent.
		listView = (XListView) rootView.findViewById(R.id.eU);
		if (adapter == null)
		{
			adapter = new ListAdapter(getActivity());
			ExtraActionOnResponse listener = new ExtraActionOnResponse<ListEntity>(){
				@Override
				public void onExtraAction(ListEntity listEntity) {
					// Responses without data or without my_result leave the header untouched.
					if(listEntity!=null&&listEntity.getData()!=null&&listEntity.getData().getMy_result()!=null){
						showUserInfo(listEntity.getData().getMy_result());
					}
				}
			};
			// A null item list is passed, so the loader gets no list supplied by this fragment.
			dataLoader = new ListDataLoader<ListEntity,ListEntity.ListData.ListEealEntity>(getActivity(), Constants.rankListUrl, listView, adapter,null, ListEntity.class,listener);
		}
		// Runs on every initData, re-attaching the same loader and adapter to the current list
		// view.
		listView.setupLoader(true, true, dataLoader,adapter);
	}

	@Override
	public void setMenuVisibility(boolean visible) {

	}

	@Override
	public void onUpdate() 
	{
		if(dataLoader!=null)
		{
			// Request code 997 is the same code that TopicFragment's onUpdate passes.
			dataLoader.onLoadRequest(997);
		}
	}
}
