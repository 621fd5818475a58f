/*
 * Shows a list of notifications in a RecyclerView as inflated rows with text, a type icon and
 * label, an optional image and a relative timestamp. onCreateViewHolder and onBindViewHolder
 * delegate to createItemViewHolder and bindItemViewHolder. Binding picks the text from content,
 * description or title, loads the image with Glide, and formats the date through isToday,
 * daysBetween, isSameWeek and getWeekdayName. setNotifications replaces the adapter's own list and
 * addNotifications appends to it; neither calls a notify method, so the caller has to do that for
 * the screen to change.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lenovo.framework.context.AppContext;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.NotificationType;
import com.lenovo.mvso2o.entity.g.Notification;
import com.lenovo.mvso2o.ui.WebActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter
{

	/**
	 * Starts empty. setNotifications and addNotifications copy the caller's elements into this
	 * list instead of keeping the caller's list.
	 */
	List<Notification> notifications = new ArrayList<Notification>();
	private Activity activity;
	OnNotificationClickListener listener;
	/**
	 * SimpleDateFormat instances hold mutable state and are not thread-safe. All three formatters
	 * are shared by every bind call. timeFormat gives the clock part shown after the today,
	 * yesterday and weekday labels.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Used both as the display pattern for older dates and as the pattern parseDateTime reads
	 * back, so formatting and parsing stay consistent only while they share this one instance.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
	/**
	 * Produces day-only strings, so isToday and daysBetween ignore the time of day. For example,
	 * 10:00 and 23:59 on one day give the same string.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public NotificationAdapter(Activity activity)
	{
		this.activity = activity;
	}
	@Override
	public int getItemCount()
	{
		int count = 0;
		if (notifications != null)
		{
			count = notifications.size();
		}
		return count;
	}

	/**
	 * The argument must already be in dateFormat's pattern, or it never matches. A null argument
	 * throws on trim.
	 */
	private boolean isToday(String date)
	{
		Date current = new Date();
		String today = dateFormat.format(current);
		if(date.trim().equals(today.trim()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Whole days from end to start, truncated toward zero; one day is DateUtils.DAY_IN_MILLIS =
	 * 86,400,000 ms. If start is three days after end, the result is 3, and it is negative when
	 * start is earlier. If either string fails to parse, the result stays at 2.
	 */
	public long daysBetween(String startDate, String endDate) {
		long days=2;
		try{
			Date date_start = dateFormat.parse(startDate);
			Date date_end = dateFormat.parse(endDate);
			//时间差的天数
			days = (date_start.getTime() - date_end.getTime()) / DateUtils.DAY_IN_MILLIS;
		}catch(Exception e){}
		return days;
	}
	/**
	 * On every row creation, paints both the parent and the parent's own parent with one
	 * background colour. parent.getParent() must be a View, or the cast throws. Rows are inflated
	 * with attachToRoot false because the RecyclerView adds each row itself.
	 */
	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		parent.setBackgroundColor(Color.parseColor("#f0eff5"));
		View v = (View) parent.getParent();
		v.setBackgroundColor(Color.parseColor("#f0eff5"));
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
		return new ViewHolder(view);
	}
	/**
	 * Parses source with dateTimeFormat, then formats it with the full weekday pattern EEEE in the
	 * default locale. Text that does not fit dateTimeFormat makes parseDateTime return null, and
	 * setTime then throws.
	 */
	public String getWeekday(String source){
		Date time = parseDateTime(source);
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		SimpleDateFormat f = new SimpleDateFormat("EEEE");
		return f.format(cal.getTime());
	}
	public void bindItemViewHolder(final ViewHolder holder, int position)
	{
		final Notification notification = notifications.get(position);
		 // Content is shown for every type except rich system notifications, whose content is
		 // instead the address opened on tap. Blank or null content falls back to desc, and then
		 // to title.
		 if (notification.getContent() != null && !"".equals(notification.getContent().trim()) && notification.getType() != NotificationType.SYSTEM_NOTIFY_RICH.getValue())
		 {
			 holder.desc.setText(notification.getContent());
		 }
		 else if (notification.getDesc() != null && !"".equals(notification.getDesc().trim()))
		 {
			 holder.desc.setText(notification.getDesc());
		 }
		 else
		 {
			 holder.desc.setText(notification.getTitle());
		 }
		// Rich rows get a tap listener. Other rows have both listener and clickability cleared,
		// because a recycled holder can still carry the listener set for an earlier rich row.
		if (notification.getType() == NotificationType.SYSTEM_NOTIFY_RICH.getValue())
		{
			holder.desc.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The intent is built on the application context, but the activity is started
					// from the row's own context.
					Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
					intent.putExtra("x5webview_initial_url", notification.getContent());
					holder.desc.getContext().startActivity(intent);
				}

			});
		}
		else
		{
			holder.desc.setClickable(false);
			holder.desc.setOnClickListener(null);
		}
		// Each branch sets both the image and the panel visibility, so a recycled row does not
		// keep the previous row's visibility. Glide's load into the image replaces whatever a
		// recycled row showed.
		if (notification.getType() == null || notification.getUrl() == null || "".equals(notification.getType()))
		{
			holder.typeInfo.setText("");
			holder.image.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);

		}
		else
		{
			holder.image.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.VISIBLE);
			Glide.with(activity).load(notification.getUrl()).into(holder.image);
		}

		// Each known type gets its own icon and label. The two data-change types share a label but
		// differ in icon, and both system types share a label. Any other value falls back to the
		// speaker icon with the system label.
		int type = notifications.get(position).getType();
		if (NotificationType.GRAB_NOTIFY.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_new_ticket);
			holder.typeInfo.setText(R.string.msg_new_grab);
		}
		else if (NotificationType.RECEIVE_NOTIFY.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_new_ticket);
			holder.typeInfo.setText(R.string.msg_new_ticket);
		}
		else if (NotificationType.WELCOME.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_welcome);
			holder.typeInfo.setText(R.string.welcome);
		}
		else if (NotificationType.SLA_NOTIFY.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_sla);
			holder.typeInfo.setText(R.string.msg_sla);
		}
		else if (NotificationType.TICKET_DATA_CHANGE.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_ticket_change);
			holder.typeInfo.setText(R.string.msg_data_change);
		}
		else if (NotificationType.ITSM_DATA_CHANGE.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_data_change);
			holder.typeInfo.setText(R.string.msg_data_change);
		}
		else if (NotificationType.LAZY_NOTIFY.getValue() == type)
		{
			holder.typeImage.setImageResource(R.drawable.msg_harry_up);
			holder.typeInfo.setText(R.string.msg_harry);
		}
		else if(NotificationType.SYSTEM_NOTIFY_RICH.getValue() == type) {
			holder.typeImage.setImageResource(R.drawable.msg_link);
			holder.typeInfo.setText(R.string.system_info);
		}
		else if(NotificationType.SYSTEM_NOTIFY.getValue() == type) {
			holder.typeImage.setImageResource(R.drawable.msg_txt);
			holder.typeInfo.setText(R.string.system_info);
		}
		else
		{
			holder.typeImage.setImageResource(R.drawable.speaker);
			holder.typeInfo.setText(R.string.system_info);
		}

		// The first match wins. No date shows today's day string. Today shows the today label plus
		// the time. A daysBetween of -1 (the notification's day is one day before today) shows the
		// yesterday label. Same week as now shows a weekday name plus the time. Anything else
		// shows the full date and time. For example, a notification from the previous day at
		// 09:15:00 shows the yesterday label, four spaces, then 09:15:00.
		if (notification.getDate() == null)
		{
			holder.time.setText(dateFormat.format(new Date()));
		}
		else if(isToday(dateFormat.format(notification.getDate())))
		{
			holder.time.setText(activity.getString(R.string.today)+"    "+timeFormat.format(notification.getDate()));
		}
		else if(daysBetween(dateFormat.format(notification.getDate()), dateFormat.format(new Date()))==-1)
		{
			holder.time.setText(activity.getString(R.string.yesterday)+"    "+timeFormat.format(notification.getDate()));
		}
		else if(isSameWeek(new Date(),notification.getDate()))
		{
			// The weekday is found by formatting with dateTimeFormat and letting getWeekday parse
			// the text back. This round trip relies on formatting and parsing using the same
			// pattern.
			String weekday = getWeekdayName(dateTimeFormat.format(notification.getDate()));
			String time = timeFormat.format(notification.getDate());
			holder.time.setText(weekday+"    "+time);
		}
		else if(isSameWeek(new Date(),notification.getDate())==false){
			holder.time.setText(dateTimeFormat.format(notification.getDate()));
		}
		else
		{
			holder.time.setText(dateTimeFormat.format(notification.getDate()));
		}

	}
	public void setOnNotificationClickListener(OnNotificationClickListener listener)
	{
		this.listener = listener;
	}
	/**
	 * Clears first, then copies. A null argument throws in addAll after the list has already been
	 * emptied.
	 */
	public void setNotifications(List<Notification> notifications)
	{
		this.notifications.clear();
		this.notifications.addAll(notifications);
	}
	/**
	 * Compares WEEK_OF_YEAR from default-locale calendars. In the same year, the week numbers must
	 * be equal. When the years differ by one and the earlier date is in December, week numbers are
	 * still compared, so a late-December day the calendar counts as week 1 can match early
	 * January. Any other year gap returns false.
	 */
	public boolean isSameWeek(Date date0, Date date1) {
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar.setTime(date0);
		calendar2.setTime(date1);
		int yearDiff = calendar.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
		if (yearDiff == 0) {
			return calendar.get(Calendar.WEEK_OF_YEAR) == calendar2
					.get(Calendar.WEEK_OF_YEAR);
		} else if (1 == yearDiff
				&& Calendar.DECEMBER == calendar2.get(Calendar.MONTH)) {
			return calendar.get(Calendar.WEEK_OF_YEAR) == calendar2
					.get(Calendar.WEEK_OF_YEAR);
		} else if (-1 == yearDiff
				&& Calendar.DECEMBER == calendar.get(Calendar.MONTH)) {
			return calendar.get(Calendar.WEEK_OF_YEAR) == calendar2
					.get(Calendar.WEEK_OF_YEAR);
		}
		return false;
	}
	/**
	 * Maps the strings "1" to "7" onto localized names from Sunday to Saturday, following
	 * Calendar's numbering where Sunday is 1. Any other string from getWeekday is returned
	 * unchanged.
	 */
	public String getWeekdayName(String s){
		String result = getWeekday(s);

		if("1".equals(result)){
			result = activity.getString(R.string.sunday);
		}else if("2".equals(result)){
			result = activity.getString(R.string.monday);
		}else if("3".equals(result)){
			result = activity.getString(R.string.tuesday);
		}else if("4".equals(result)){
			result = activity.getString(R.string.wednesday);
		}else if("5".equals(result)){
			result = activity.getString(R.string.thursday);
		}else if("6".equals(result)){
			result = activity.getString(R.string.friday);
		}else if("7".equals(result)){
			result = activity.getString(R.string.saturday);
		}
		return result;
	}

	/**
	 * Appends after the current entries. Nothing is removed or deduplicated.
	 */
	public void addNotifications(List<Notification> notifications)
	{
		this.notifications.addAll(notifications);
	}
	/**
	 * A fresh ParsePosition makes a failed parse return null instead of throwing. Text after the
	 * matched pattern is ignored.
	 */
	public Date parseDateTime(String dateString)
	{
		ParsePosition pos = new ParsePosition(0);
		return dateTimeFormat.parse(dateString, pos);
	}

	public interface OnNotificationClickListener
	{
		void onNotificationClick(Notification notification);
	}

	/**
	 * A non-static inner class, so a click can read the adapter's listener and list.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		@Bind(R.id.notification_type_image)
		ImageView typeImage;

		@Bind(R.id.notification_type_info)
		TextView typeInfo;

		@Bind(R.id.notification_describe_info)
		TextView desc;

		@Bind(R.id.notification_advertisement)
		ImageView image;

		@Bind(R.id.requirements_layout)
		RelativeLayout more;

		@Bind(R.id.notification_time)
		TextView time;

		@Bind(R.id.frame_container)
		FrameLayout frame;

		public ViewHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			// The notification is looked up only when a listener is set. The listener is called
			// only when that notification is of the rich system type.
			int pos = getAdapterPosition()-1;
			if (listener != null)
			{
				Notification notification = notifications.get(pos);
				if (notification.getType() == NotificationType.SYSTEM_NOTIFY_RICH.getValue())
				{
					listener.onNotificationClick(notification);
				}

			}
		}
	}

	/**
	 * The cast holds because onCreateViewHolder only creates this adapter's inner ViewHolder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindItemViewHolder((ViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemViewHolder(parent, viewType);
	}
}
