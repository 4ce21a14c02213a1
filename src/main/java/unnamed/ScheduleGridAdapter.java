/*
 * Feeds the scheduler grid from a TaskQueue of image groups. getView builds each cell or reuses
 * it, and gives every group one of three forms. A named group with a start time shows its date,
 * its times and a detail click. A named group without one shows the add-schedule button. An entry
 * with an empty name shows the new-event placeholder. Click listeners store the chosen row in
 * actionPosition or selectedItem on this adapter, and the dialogs and EditAnimationListener read
 * it later. animateItem plays the removal animation on a visible cell, and EditAnimationListener
 * deletes the schedule when it ends.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovio.R;
import com.garnovio.ui.GridActivity;
import com.garnovio.ui.Scheduler;

import java.util.Calendar;

public final class ScheduleGridAdapter extends BaseGridAdapter {
	
	public ScheduleGridAdapter(Scheduler context,EventListAdapter list) {
		super(context, list, 2);
		// events is the same queue object as list.source. Count, ids and items all come from it,
		// while NewSourceClickListener reads the inherited items instead.
		events = list.source;
	}

	
	public TaskQueue events;
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View imageHolder;
		// The activity is needed for strings, month names, the loader bitmap and selectedPosition,
		// so it must still be alive while cells are bound.
		Scheduler activity=(Scheduler) activityRef.get();
		ImageGroup si = events.get(position);
		GridItemHolder2 holder;
		
		// A new cell is inflated and its views are looked up only once. The holder is kept in the
		// cell's tag, so a recycled cell skips findViewById.
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.event, null);
			holder = new GridItemHolder2();
			// Any click listener on the cell root is removed. Clicks are only bound on the child
			// views below.
			convertView.setOnClickListener(null);
			holder.groupNameText = (TextView) convertView.findViewById(R.id.grpListEventName);
			holder.image = (ImageView) convertView.findViewById(R.id.imgItem);
			holder.yearView = (TextView) convertView.findViewById(R.id.yearFrom);
			holder.monthView = (TextView) convertView.findViewById(R.id.monthFrom);
			holder.dayView = (TextView) convertView.findViewById(R.id.dayFrom);
			holder.timeFromView= (TextView) convertView.findViewById(R.id.timeFromLateral);
			holder.timeToView= (TextView) convertView.findViewById(R.id.timeToLateral);
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.layoutInfoProgamador);
			holder.schedInfo = (LinearLayout) convertView.findViewById(R.id.infoProgramador);
			holder.addScheduleButton=(TextView) convertView.findViewById(R.id.addSchedule);
			holder.addGroupText=(TextView) convertView.findViewById(R.id.addEvent);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.eventZone);
			holder.progress =(ProgressBar) convertView.findViewById(R.id.progress_muestra);
			holder.fxArea =(RelativeLayout) convertView.findViewById(R.id.areaFxFrom);
			holder.timeArea =(LinearLayout) convertView.findViewById(R.id.areaTimeLateral);
			holder.image.setAdjustViewBounds(true);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder2) convertView.getTag();
		} 		
		// The scale type is set on every bind because the cell may be a reused one.
		if (holder.image!=null){
	    	holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		if (si!=null) {
			// A null or empty group name marks the new-event placeholder. Any other name is a real
			// group.
			if (si.groupName!=null && !si.groupName.equals("")) {
				bindHolder(holder, si,activity);
            	if (holder.addGroupText!=null){
					holder.addGroupText.setVisibility(View.INVISIBLE);
				}
				if (holder.schedInfo!=null){
					holder.schedInfo.setTag("");
				}
            	ImageSchedule sched = si.schedule;
            	int hour=0, minute=0, day=0, month=0, year=0;
            	// start is a millisecond timestamp, and only values above 0 count as a start date.
            	// For such groups the date and time areas are shown.
            	if (si.start > 0) {          		            		
            		holder.fxArea.setVisibility(View.VISIBLE);
            		holder.timeArea.setVisibility(View.VISIBLE);
            		// Calendar uses the device's default time zone. A start on 5 March shows "5",
            		// the monthAdapter entry at index 2, and the year.
            		Calendar cal = Calendar.getInstance();
        			cal.setTimeInMillis(si.start);
        			day = cal.get(Calendar.DAY_OF_MONTH);
        			if (day>=0) {
        				holder.dayView.setText(Integer.toString(day));
        			} else {
        				holder.dayView.setText("");
        			}
        			// Calendar.MONTH counts from 0 for January, and that value is the index into
        			// monthAdapter.
        			month = cal.get(Calendar.MONTH);
        			if (month>=0) {
        				holder.monthView.setText(activity.monthAdapter.getItem(month));
        			} else {
        				holder.monthView.setText("");
        			}
        			year = cal.get(Calendar.YEAR);
        			if (year>0) {
        				holder.yearView.setText(Integer.toString(year));
        			} else {
        				holder.yearView.setText("");
        			}
        			if (sched!=null) {            		
	        			// The start time comes from sched.type and sched.endMinute. The end time
	        			// further down comes from sched.mode and sched.frequency.
	        			hour=sched.type;
	        			minute=sched.endMinute;
	        			String strHcount, strMcount, strEndCount, strFrCount;
	        			// Values under 10 get a leading zero, so 7 becomes "07" and 0 becomes
	        			// "00". A value of 12 stays "12".
	        			if (hour < 10) {
	                        if (hour == 0) {
	                            strHcount = "00";
	                        } else {
	                        	strHcount = "0" + hour; 
	                        }
	                    } else {
	                    	strHcount = Integer.toString(hour); 
	                    }
	                    if (minute < 10) {
	                        if (minute == 0) {
	                            strMcount = "00";
	                        } else {
	                            strMcount = "0" + minute;
	                        }
	                    } else {
	                        strMcount = Integer.toString(minute);
	                    }
	                    hour=sched.mode;
	        			minute=sched.frequency;
	                    if (hour < 10) {
	                        if (hour == 0) {
	                            strEndCount = "00";
	                        } else {
	                            strEndCount = "0" + hour; 
	                        }
	                    } else {
	                        strEndCount = Integer.toString(hour); 
	                    }
	                    if (minute < 10) {
	                        if (minute == 0) {
	                            strFrCount = "00";
	                        } else {
	                            strFrCount = "0" + minute;
	                        }
	                    } else {
	                        strFrCount = Integer.toString(minute);
	                    }
	                    if (holder.timeArea.getVisibility()==View.VISIBLE) {
		                    holder.timeFromView.setText(strMcount+":"+strHcount);
		                    holder.timeToView.setText(strFrCount+":"+strEndCount);
	                    }
	            		// A task of type 10 whose start is already past has its schedule info
	            		// hidden. Every other scheduled group shows it.
	            		if (si.taskType == 10 && si.start < System.currentTimeMillis()) {
	            			holder.schedInfo.setVisibility(View.INVISIBLE);
	            		} else {
	            			holder.schedInfo.setVisibility(View.VISIBLE);
	            		}
            		}
            		// With a start date, the add-schedule button is hidden and its listener
            		// removed, so a reused cell cannot fire an earlier binding.
            		if (holder.addScheduleButton!=null) {
            			holder.addScheduleButton.setVisibility(View.INVISIBLE);
            			holder.addScheduleButton.setOnClickListener(null);
            		}
            		// With a schedule, the visibility was set above (hidden for a past type 10).
            		if (sched == null)
            			holder.schedInfo.setVisibility(View.VISIBLE);
            	} else {
            		// Without a start date, the add-schedule button is shown and the date texts
            		// are blanked, because a reused cell may still show another row's date.
            		holder.schedInfo.setVisibility(View.INVISIBLE);
            		if (holder.addScheduleButton!=null) {
            			holder.addScheduleButton.setVisibility(View.VISIBLE);
            		}
            		holder.dayView.setText("");
            		holder.monthView.setText("");
            		holder.yearView.setText("");
            		holder.schedInfo.setLongClickable(false);
            	}
			} else {
				// The placeholder shows the new-event string in angle brackets, with the loader's
				// addBitmap as its image.
				holder.groupNameText.setText("<"+activity.getString(R.string.strNewEvent)+">");
				if (holder.image!=null){
					holder.image.setImageBitmap(activity.imageLoader.worker.loader.addBitmap);
	            	holder.image.setLongClickable(false);
				}
				holder.container.setLongClickable(false);
            	if (holder.container!=null) {
            		holder.container.setVisibility(View.INVISIBLE);
            	}
            	if (holder.addScheduleButton!=null) {
            		holder.addScheduleButton.setVisibility(View.INVISIBLE);
            	}
            	if (holder.schedInfo!=null) {
            		holder.schedInfo.setVisibility(View.INVISIBLE);
            	}
            	if (holder.addGroupText!=null) {
					holder.addGroupText.setVisibility(View.VISIBLE);
				} 
            	if (holder.addGroupText!=null){
            		// The tag combines "capaNewGroup" with the row position.
            		holder.addGroupText.setTag("capaNewGroup"+Integer.toString(position));
            	}
			}
			if (holder.addScheduleButton!=null) {
				// This tag uses the group id, not the row position, unlike the other tags set
				// here.
				holder.addScheduleButton.setTag("capaAddTask"+Integer.toString(si.idGroup));
			}
			// This overwrites the empty tag set earlier for named groups, so every non-null row
			// ends with "capaSched" plus its position.
			holder.schedInfo.setTag("capaSched"+Integer.toString(position));
		}		
		// Listeners are bound in a second pass, after all visual state for the row has been set.
		if (si!=null) {
			if (si.groupName!=null && !si.groupName.equals("")) {
				bindLongClick(holder.image,position);
				bindRenameClick(holder.container,position);
			} else {
				bindAddClick(holder.addGroupText);
			}				
			// For a row with a start date, a long press on the schedule info opens the delete
			// dialog through ScheduleLongClickListener. A plain click opens the date dialog.
			if (si.start > 0) {
 {
					holder.schedInfo.setLongClickable(true);
					holder.schedInfo.setOnLongClickListener(new ScheduleLongClickListener(this));
					bindClickListener(holder.schedInfo, position);
					// If this row is the activity's selectedPosition, it plays the entry animation
					// once. selectedPosition is then reset to -1 so later binds of the same row do
					// not replay it.
					if (activity.selectedPosition==position) {
						RelativeLayout r=holder.infoLayout;
						Animation anim = AnimationUtils.loadAnimation(activity, R.anim.entrada_sched);
						LayoutAnimationController controller = new LayoutAnimationController(anim);
						r.setLayoutAnimation(controller);
						r.startLayoutAnimation();
						
						r.clearAnimation();
						activity.selectedPosition=-1;
					}
				}					
			} else {
				// Without a start date, a negative sample image id makes the add button show only
				// a toast. Otherwise the add button opens the date dialog.
				if (si.idSampleImage < 0) {
					holder.addScheduleButton.setOnClickListener(new AddMenuClickListener(this,activity));
					holder.infoLayout.setOnClickListener(null);
				} else {
					bindClickListener(holder.addScheduleButton,position);
				}
			}
			imageHolder=holder.image;
			// The Integer position put in this tag is what NewSourceClickListener reads back on
			// click.
			imageHolder.setTag(Integer.valueOf(position));
			WallpaperUtils.setTouchFeedback(imageHolder);
			imageHolder.setOnClickListener(new NewSourceClickListener(this));
		}
		
		return convertView;
		
	}
	/**
	 * A new EventDetailClickListener is made on each bind, because each one carries the fixed row
	 * position it was created for.
	 */
	private void bindClickListener(View layoutEvento, int position) {
		WallpaperUtils.setTouchFeedback(layoutEvento);
		EventDetailClickListener detailListener = new EventDetailClickListener(this);
		detailListener.position=position;
		layoutEvento.setOnClickListener(detailListener);
		
	}

	@Override
	public final int getCount() {
		return events.size();
	}

	@Override
	public final long getItemId(int arg0) {
		// The item id is the group's idGroup, so ids follow the group rather than its place in the
		// queue.
		return events.get(arg0).idGroup;
	}

	@Override
	public final Object getItem(int position) {
		return this.events.get(position);
	}
	public final void animateItem(int position, int oldPosition) {
		try {
			int visiblePosition;
			GridActivity activity = (GridActivity)activityRef.get();
			// The new position is stored in the inherited position field and oldPosition in
			// groupId. actionPosition is set too, and EditAnimationListener reads it when the
			// animation ends.
			this.position=position;
			this.groupId=oldPosition;
			GridView wv = activity.gridView;
			// The adapter position is turned into a child index of the grid. Position 12 with
			// first visible position 8 gives child 4.
			visiblePosition = this.position - wv.getFirstVisiblePosition();
			RelativeLayout lateral = (RelativeLayout) ((RelativeLayout) wv
					.getChildAt(visiblePosition));
			this.actionPosition=this.position;
			// getChildAt returns null for a row that is off screen. In that case no animation
			// runs, so EditAnimationListener never removes the schedule.
			if (lateral != null) {
				RelativeLayout rl=(RelativeLayout) lateral.findViewById(R.id.layoutInfoProgamador);
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.papelera);
                LayoutAnimationController alac = new LayoutAnimationController(
                        anim);
                rl.setLayoutAnimation(alac);
                anim.setAnimationListener(new EditAnimationListener(this));
                rl.startLayoutAnimation();
			}
		}catch(Throwable ex) {
			Context con=(Context) activityRef.get();
			CrashReporter.getInstance(con).saveStackTrace(ex);
		}	
		
	}

}
