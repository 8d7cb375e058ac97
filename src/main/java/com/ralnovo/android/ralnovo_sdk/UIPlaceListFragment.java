/*
 * Shows a list of places and reports what the user does with it to the hosting activity, which
 * must implement PlaceListEventListener because every event is sent through a cast of
 * getActivity(). setPlaces fills two parallel lists, the place and its type at the same index,
 * with the nearby places first and then the wallet places. The adapter draws rows from the place
 * list. Each time the view is created or the places are replaced, a single timer on the main
 * thread is set for the earliest expiration that is still in the future. onDestroyView cancels
 * that timer.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the nearby places, then the wallet; tells the activity of clicks, long clicks (delete)
 * and of the next place to expire.
 */
public class UIPlaceListFragment extends ListFragment {

	/**
	 * These type values go into mPlaceTypes, one per row, and come back out as the placeType
	 * argument of onPlaceClicked.
	 */
	public static final int PLACE_TYPE_NEARBY = 0;
	public static final int PLACE_TYPE_WALLET = 1;

	public interface PlaceListEventListener {
		public void onPlaceClicked(RalnoVoBoundingBox place, int placeType);
		public void onPlaceDeleted(RalnoVoBoundingBox place);
		public void onPlaceExpired();
	}

	/**
	 * mPlaces and mPlaceTypes are kept the same length by addPlaces, so a row position indexes
	 * both lists.
	 */
	private final ArrayList<RalnoVoBoundingBox> mPlaces = new ArrayList<RalnoVoBoundingBox>();
	private final ArrayList<Integer> mPlaceTypes = new ArrayList<Integer>();
	/**
	 * The handler is bound to the main looper, so onPlaceExpired always reaches the activity on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The runnable fires once and does not reschedule itself; a new timer is set only when
	 * setPlaces or onViewCreated calls scheduleExpiry.
	 */
	private final Runnable mExpiryRunnable = new Runnable() {

		@Override
		public void run() {
			
			UtilLogger.d("A place has expired");
			getPlaceListEventListener().onPlaceExpired();
		}
	};

	private final BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			
			return mPlaces.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mPlaces.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// A row's id is just its position, which is only stable until setPlaces replaces the
			// list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			if (row == null) {
				
				// Passing parent with attachToRoot false gives the row the parent's layout params
				// and leaves attaching the row to the ListView.
				row = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_ralnovo_android_ralnovo_sdk_place_list_row, parent, false);
			}
			RalnoVoBoundingBox place = mPlaces.get(position);
			((TextView) row.findViewById(R.id.place_list_row_name)).setText(place.getEventName());
			((TextView) row.findViewById(R.id.place_list_row_alert_text)).setText(place.getAlertText());
			// Seen places are dimmed
			row.setAlpha(place.isSeen() ? 0.5f : 1f);
			return row;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The adapter is set before any view exists, so setPlaces may be called early; only the
		// timer waits for the view.
		setListAdapter(mAdapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		// Returning true consumes the long press, so no ordinary click is delivered for the same
		// touch.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The row is not removed here; the list changes only when the activity calls
				// setPlaces again.
				getPlaceListEventListener().onPlaceDeleted(mPlaces.get(position));
				return true;
			}
		});
		// Any setPlaces call made before the view existed skipped the timer because getView() was
		// null, so the timer is set here.
		scheduleExpiry();
	}

	@Override
	public void onDestroyView() {
		
		// The timer is cancelled before the view goes away, so the runnable never fires after the
		// view is gone.
		mHandler.removeCallbacks(mExpiryRunnable);
		super.onDestroyView();
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		
		// The same position gives both the place and its type, which works because the two lists
		// are parallel.
		getPlaceListEventListener().onPlaceClicked(mPlaces.get(position), mPlaceTypes.get(position));
	}

	/**
	 * Either list may be null.
	 */
	public void setPlaces(ArrayList<RalnoVoBoundingBox> placesNearBy, ArrayList<RalnoVoBoundingBox> placesWallet) {
		
		mPlaces.clear();
		mPlaceTypes.clear();
		// Nearby places are added before wallet places, so the wallet rows always follow the
		// nearby rows.
		addPlaces(placesNearBy, PLACE_TYPE_NEARBY);
		addPlaces(placesWallet, PLACE_TYPE_WALLET);
		mAdapter.notifyDataSetChanged();
		// The timer is rebuilt from the new list, because the earliest expiration may have
		// changed.
		scheduleExpiry();
	}

	private void addPlaces(ArrayList<RalnoVoBoundingBox> places, int placeType) {
		
		if (places != null) {
			
			for (RalnoVoBoundingBox place : places) {
				
				mPlaces.add(place);
				mPlaceTypes.add(placeType);
			}
		}
	}

	/**
	 * Replaces the timer with one at the earliest future expiration date, while the view exists.
	 */
	private void scheduleExpiry() {
		
		// Removing the pending callback first ensures at most one timer is ever queued.
		mHandler.removeCallbacks(mExpiryRunnable);
		if (getView() == null) {
			
			return;
		}
		long now = System.currentTimeMillis();
		// Zero means no future expiration has been found, so an expiration of 0 or any time
		// already past is skipped. For example, with now = 1000 and expirations 500, 3000 and
		// 2000, the loop picks 2000 and posts the timer with a delay of 1000 ms.
		long nextExpiration = 0;
		for (RalnoVoBoundingBox place : mPlaces) {
			
			long expiration = place.getExpirationDate();
			if (expiration > now && (nextExpiration == 0 || expiration < nextExpiration)) {
				
				nextExpiration = expiration;
			}
		}
		if (nextExpiration != 0) {
			
			mHandler.postDelayed(mExpiryRunnable, nextExpiration - now);
		}
	}

	private PlaceListEventListener getPlaceListEventListener() {
		
		// If the activity does not implement the interface, this cast throws ClassCastException.
		return (PlaceListEventListener) getActivity();
	}
}
