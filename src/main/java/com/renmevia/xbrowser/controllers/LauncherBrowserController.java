package com.renmevia.xbrowser.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevia.widget.DragableGridView;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserControllerListener;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.x.webshuttle.R;

import java.util.ArrayList;

import unnamed.AppColumns;
import unnamed.AppInfo;
import unnamed.AppSource;
import unnamed.AppSourceListener;
import unnamed.AppSourceManager;
import unnamed.LocalAppSource;

public class LauncherBrowserController extends AbsBrowserController implements AdapterView.OnItemClickListener, DragableGridView.GridViewStateListener, DragableGridView.OnGridStateListener, AppSourceListener {
	public ViewGroup rootView = null;
	public DragableGridView gridView = null;
	public AppCursorAdapter adapter = null;
	public ArrayList<AppInfo> apps = null;
	public BrowserControllerListener listener = null;
	/**
	 * Opened in the constructor, requeried after each write to the apps table, and closed in
	 * onDestroy.
	 */
	public Cursor cursor;

	public LauncherBrowserController(BrowserActivity activity, BrowserControllerListener listener) {
		super(activity, listener);
		rootView = (ViewGroup) View.inflate(activity, R.layout.launcher_view, null);
		gridView = rootView.findViewById(R.id.gridview);
		gridView.setOnGridStateListener(this);
		gridView.setOnItemClickListener(this);
		// A long press on any cell switches the grid into edit mode, and returning true consumes
		// the long press.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					gridView.startEdit();
					return true;
				}
			});
		String[] cols = {"0"};
		// A larger item_order comes first, so onOrderChanged stores Integer.MAX_VALUE minus the
		// slot, and slot 0 gets the largest value.
		cursor = activity.getContentResolver().query(BrowserProvider.APPS_URI, AppColumns.PROJECTION, "status >= ?", cols, "item_order DESC");
		adapter = new AppCursorAdapter(activity, cursor, 0);
		gridView.setAdapter(adapter);
		this.listener = listener;
		// Stays empty until loadApps or onDataLoaded supplies a list, so cells bound before then
		// get no icon or tag.
		apps = new ArrayList<AppInfo>();
	}
	
	/* view holder */
	public class ViewHolder {
		public TextView label;
		public ImageView icon;
		public ImageView deleteButton;
	}
	
	public class AppCursorAdapter extends CursorAdapter {
		public LayoutInflater inflater = null;
		public AppCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			// A fresh holder is built on each bind and is not stored on the view.
			ViewHolder holder = new ViewHolder();
			
			holder.label = view.findViewById(R.id.item_text);
			holder.icon = view.findViewById(R.id.item_icon);
			holder.deleteButton = view.findViewById(R.id.delete_item);
			
			String app_name = c.getString(c.getColumnIndexOrThrow("app_name"));
			String pkg = c.getString(c.getColumnIndexOrThrow("package_name"));
			
			// Matches the row to the in-memory list by package name; a row whose package is not in
			// the loaded list yields null.
			AppInfo appInfo = findAppOf(LauncherBrowserController.this, pkg);
			
			if(appInfo != null)
			{
				holder.icon.setImageDrawable(appInfo.icon);
				// onItemClick and onOrderChanged read this tag back.
				view.setTag(appInfo);
			}
			else
			{
				// A recycled cell drops the app it showed before.
				holder.icon.setImageDrawable(null);
				view.setTag(null);
			}
			holder.label.setText(app_name);
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			return inflater.inflate(R.layout.launcher_view_item, parent, false);
		}
	}
	
	public static AppInfo findAppOf(LauncherBrowserController l, String pkg)
	{
		return l.findAppByPackage(pkg);
	}
	
	@Override
	public void loadUrl(String url) {
		// Signals the page start before loading; the matching finish comes from insertApps or from
		// the source callbacks.
		listener.onPageStarted(this, getUrl(), null);
		loadApps();
		getBrowserListener().onTitleChanged(this, getTitle());
	}
	
	/**
	 * Linear search in which the first match wins. It returns null when no app has that package
	 * name, including when apps is empty.
	 */
	public final AppInfo findAppByPackage(String pkg)
	{
		for(AppInfo i : apps)
		{
			if(i.packageName.equals(pkg))
				return i;
		}
		return null;
	}

	public final void loadApps() {
		// The source is shared through the manager under a fixed id, so the first call registers a
		// local source and later calls can reuse its data.
		AppSource<?> app_source = AppSourceManager.getInstance().getSource("browser.app");
		if(app_source == null)
		{
			app_source = new LocalAppSource(false);
			app_source.setId("browser.app");
			app_source.setUrl("local://mobile.apps");
			app_source.setContext(activity);
			AppSourceManager.getInstance().addSource(app_source);
		}
		else
		{
			ArrayList<AppInfo> results = (ArrayList<AppInfo>) app_source.getData();
			// Cached data is used directly and skips loading. If the source exists but has no data
			// yet, control falls through to a load.
			if(results != null)
			{
				apps = results;
				insertApps(results);
				return ;
			}
		}
		
		// Results come back to this listener through onDataLoaded or onDataError.
		AppSourceManager.getInstance().load(app_source, true, this, null);
	}
	/* for app source */
	public final void insertApps(ArrayList<AppInfo> res) {
		for(AppInfo app : res)
		{
			ContentValues v = new ContentValues();
			v.put("app_name", app.appName);
			v.put("package_name", app.packageName);
			// Each inserted row starts with order 0, below any slot written by onOrderChanged,
			// whose values sit near Integer.MAX_VALUE.
			v.put("item_order", 0);
			activity.getContentResolver().insert(BrowserProvider.APPS_URI, v);
		}
		
		cursor.requery();
		adapter.notifyDataSetChanged();
		listener.onPageFinished(this, getUrl(), false);
	}

	@Override
	public void onScroll(float dx, float dy)
	{
		
	}
	
	@Override
	public void onViewSelected(View view)
	{
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks open an app only in state 10, the state that onKeyDown returns to on back; in any
		// other state they do nothing.
		if(gridView.getState() == 10)
		{
			AppInfo info_app = (AppInfo) view.getTag();
			if(info_app != null)
			{
				String url = "app://" + info_app.packageName + "/" + info_app.className;
				activity.openUrl(url);
			}
		}
	}

	@Override
	public void onDataLoaded(AppSource<?> source)
	{
		// The list is replaced before inserting, so cells rebound by the requery in insertApps can
		// find their apps.
		ArrayList<AppInfo> apps = (ArrayList<AppInfo>) source.getData();
		this.apps = apps;
		insertApps(apps);
		listener.onPageFinished(this, getUrl(), false);
	}

	@Override
	public void onDataError(AppSource<?> source)
	{
		// Ends the page load even on failure, and the grid keeps whatever rows the table already
		// has.
		listener.onPageFinished(this, getUrl(), false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// In any state other than 10, back returns the grid to state 10 and is consumed. Otherwise
		// false leaves the key to the caller.
		if(keyCode == KeyEvent.KEYCODE_BACK && gridView.getState() != 10)
		{
			gridView.setState(10);
			return true;
		}
		return false;
	}

	@Override
	public void onStateChange(int prevState, int toState) {
		// Rebinds the cells on each state change and puts the browser frame in edit mode only for
		// states 11 and 12.
		adapter.notifyDataSetChanged();
		activity.getBrowserFrame().setEditMode(toState == 12 || toState == 11);
	}

	@Override
	public void onOrderChanged(ArrayList<Integer> orders) {
		// Uses visible child views, so orders must have at least getChildCount entries. Child i
		// shows slot first + i of the list.
		int viewCount = gridView.getChildCount();
		int first = gridView.getFirstVisiblePosition();
		AppInfo info;
		for(int i=0; i<viewCount; i++)
		{
			// A child never bound to a loaded app has no tag; its row keeps its order.
			info = (AppInfo) gridView.getChildAt(i).getTag();
			if(info == null)
				continue;
			int pos = orders.get(i);

			// -1 keeps the current slot first + i; -2 leaves the row unchanged; any other value is the
			// child index of the new slot.
			if(pos == -1)
			{
				String[] k = {info.packageName};
				ContentValues v = new ContentValues();
				// With first = 4 and i = 2 the row gets MAX_VALUE - 6, which sorts it above every
				// row at slot 7 or later.
				v.put("item_order", Integer.MAX_VALUE - (first + i));
				activity.getContentResolver().update(BrowserProvider.APPS_URI, v, "package_name = ?", k);
			}
			else if(pos != -2)
			{
				String[] k = {info.packageName};
				ContentValues v = new ContentValues();
				// With first = 4 and pos = 0 the row gets MAX_VALUE - 4, the top visible slot.
				v.put("item_order", Integer.MAX_VALUE - (first + pos));
				activity.getContentResolver().update(BrowserProvider.APPS_URI, v, "package_name = ?", k);
			}
		}
		// Rows scrolled out above keep their slots too, so the shown ones stay below them.
		for(int p=0; p<first; p++)
		{
			// getItem moves the adapter's cursor to position p and returns it, so the row is read
			// before the next call moves it.
			Cursor row = (Cursor) adapter.getItem(p);
			String[] k = {row.getString(row.getColumnIndexOrThrow("package_name"))};
			ContentValues v = new ContentValues();
			v.put("item_order", Integer.MAX_VALUE - p);
			activity.getContentResolver().update(BrowserProvider.APPS_URI, v, "package_name = ?", k);
		}
		// Requeries once, after all updates, so the grid reads the complete new ordering.
		cursor.requery();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setDragY(float headViewYDistance, float touchY) {
	}

	@Override
	public void onDragEnd(View childView) {
	}

	@Override
	public String getTitle() {
		return getContext().getResources().getString(R.string.launcher_controller_title);
	}

	@Override
	public Drawable getIcon(int iconType) {
		return null;
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void saveState(String tag, SharedPreferences state)
	{
		
	}

	@Override
	public boolean restoreState(String tag, SharedPreferences state)
	{
		return false;
	}

	@Override
	public void onShow() {
		super.onShow();
		rootView.requestFocus();
	}

	@Override
	public void onDestroy() {
		// After this the adapter's cursor is closed, so the grid must not bind rows again.
		cursor.close();
	}
}
