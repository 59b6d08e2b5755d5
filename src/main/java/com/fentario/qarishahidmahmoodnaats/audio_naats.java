/*
 * Streams a list of audio tracks described by a JSON feed and plays them through one shared
 * MediaPlayer. onCreate wires the controls and starts a background JSONParse, whose onPostExecute
 * fills the parallel title and url lists and the ListView. Every track change goes through
 * play(index), which resets the player, prepares it asynchronously and starts it once prepared.
 * track_index is the shared cursor that next, previous, list taps, completion and errors all move.
 * The shuffle and repeat flags decide how onCompletion picks the next track, and a Handler reposts
 * updatetime every 100 ms while playing to refresh the time labels and the seek bar.
 */
package com.fentario.qarishahidmahmoodnaats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class audio_naats extends Activity implements OnCompletionListener, OnSeekBarChangeListener{
	//For Interstitial ads
	private static final String LOG_TAG = "Interstitial";
	/**
	 * Created only on the launches where the random check in onCreate succeeds, so it can stay
	 * null.
	 */
	private InterstitialAd interstitial;
	ArrayAdapter<String> adapter;
	private ListView listview;
	private MediaPlayer media_player;
	private ImageButton play_button,next_button,previous_button,shuffle_track_btn,repeat_track_btn;
	private TextView track_heading,track_duration_tv,track_totalduration_tv;
	private SeekBar track_progress_bar;
	private track_utilities utilities;
	/**
	 * Parallel to title: index i in both lists comes from the same JSON entry. The lists are
	 * filled only in onPostExecute, so until then play() returns without doing anything.
	 */
	private List<String> url=new ArrayList<String>();
	private boolean is_shuffle=false;
	private Handler handler = new Handler();
	private List<String> title = new ArrayList<String>();
	/**
	 * Index of the current track in url and title; callers set it right after calling play(),
	 * because play() does not change it.
	 */
	private int track_index=0;
	JSONArray jsonarray = null;
	private boolean is_repeat=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3player);
		AdView adView = (AdView)this.findViewById(R.id.adView);
	     AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    		.build();
	     adView.loadAd(adRequest);
	     Random random = new Random();
	      // nextInt(2) yields 0 or 1, so the interstitial is requested on about half of the
	      // creations, and its listener shows it as soon as it has loaded.
	      if(random.nextInt(2) == 1){
				interstitial = new InterstitialAd(this);
			    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			    interstitial.loadAd(adRequest);
			    interstitial.setAdListener(new AdListener(){
			    	public void onAdLoaded() {
			    		if (interstitial.isLoaded()) {
			    			interstitial.show();
			    		}
			    	}
			    }); 
	      }
	     
		//initialization of variables.
		play_button = (ImageButton) findViewById(R.id.play_btn);
		previous_button = (ImageButton) findViewById(R.id.previous_btn);
		track_heading = (TextView) findViewById(R.id.st);
		shuffle_track_btn = (ImageButton) findViewById(R.id.shuffle_btn);
		track_progress_bar = (SeekBar) findViewById(R.id.spb);
		repeat_track_btn = (ImageButton) findViewById(R.id.repeatbtn);
		track_totalduration_tv = (TextView) findViewById(R.id.std); // Total Duration
		next_button = (ImageButton) findViewById(R.id.next_btn);
		utilities = new track_utilities();
		listview = (ListView) findViewById(R.id.lv);
		// A single player is reused for every track; play() resets it instead of creating a new
		// one.
		media_player = new MediaPlayer();
		media_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		track_duration_tv = (TextView) findViewById(R.id.scdl); // Duration
		// End of playback is routed to onCompletion, which chooses the next track.
		media_player.setOnCompletionListener(this);
		track_progress_bar.setOnSeekBarChangeListener(this);
		
		//Load the naat list in the background
		new JSONParse().execute();
		//Adding listerner on Shuffle Button
		shuffle_track_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shuffle and repeat exclude each other: turning shuffle on also clears is_repeat
				// and restores the repeat icon.
				if(is_shuffle){
					is_shuffle=false;
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
					shuffle_track_btn.setImageResource(R.drawable.bsfx);
				}else{
					is_shuffle=true;
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
					is_repeat=false;
					shuffle_track_btn.setImageResource(R.drawable.blexd);	
					repeat_track_btn.setImageResource(R.drawable.brept);
				}
				
			}
		});
		// Next button onclick
		next_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps from the last track to the first; with 5 tracks at index 4 the index
				// becomes 5, fails the bound, and play(0) runs. With an empty list play() returns
				// early and the index drops back to 0.
				track_index+=1;
				if(track_index<url.size())
				play(track_index);
				else{
					play(0);
					track_index=0;
				}
			}
		});
		
		//Play Button on Click Listner
		play_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the player's current state. Resuming calls updateProgressBar again
				// because updatetime stops reposting itself once the player is no longer playing.
				if (media_player.isPlaying()) {
					 if (media_player != null) {
						media_player.pause();
						play_button.setImageResource(R.drawable.bpl);
					}
				} else {
					if (media_player != null) {
						media_player.start();
						updateProgressBar();
						play_button.setImageResource(R.drawable.bpse);
					}
				}
			}
		});
		//Repeat Button onclick Listner	
		repeat_track_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the shuffle toggle: turning repeat on clears is_shuffle and restores
				// the shuffle icon.
				if(is_repeat){
					is_repeat=false;
					Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
					repeat_track_btn.setImageResource(R.drawable.brept);				
				}else{
					is_repeat=true;
					Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
					is_shuffle=false;
					repeat_track_btn.setImageResource(R.drawable.brf);
					shuffle_track_btn.setImageResource(R.drawable.bsfx);
				}
				
			}
		});
		//Previous Button onClick Listner
		previous_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps from the first track to the last; with 5 tracks at index 0, index 4 is
				// played.
				if(track_index>0){
					play(track_index-1);
					track_index=track_index-1;
				}
				else{
					play(url.size()-1);
					track_index=url.size()-1;
				}
					
			}
		});	
		
		
		
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Repeat replays the same index, shuffle picks any index and may pick the current one
		// again, and otherwise playback advances with wraparound to 0.
		if(is_repeat)
		{
			play(track_index);
		}else if(is_shuffle){
			
			Random rand = new Random();   
			int min = 0, max = url.size()-1;
			// nextInt(size) plus 0 gives 0..size-1; with 5 tracks, nextInt(5) returns 0 to 4.
			int randomNum = rand.nextInt((max - min) + 1) + min; 
			track_index = randomNum;
			play(track_index);
			
		}else{
			
			if (track_index < (url.size() - 1)) {
				play(track_index + 1);
				
				track_index = track_index + 1;
			} else {
				
				play(0);
				
				track_index =0;
			}	
		}
		
	}
	
	/**
	 * Only starts loading the given index and returns before playback begins. The heading shows
	 * the buffering text and the time labels stay hidden until onPrepared runs.
	 */
	public void play(final int track){
		
		if(url.isEmpty())
			return;
		track_heading.setText("Buffering Please Wait....!");
		track_heading.setSelected(true);
		track_duration_tv.setVisibility(View.INVISIBLE);
		track_totalduration_tv.setVisibility(View.INVISIBLE);
		try{
			// reset puts the player back to idle, which setDataSource requires after a previous
			// track has been loaded.
			media_player.reset();
			media_player.setDataSource(url.get(track));
			media_player.prepareAsync(); // might take long! (for buffering, etc)
			media_player.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Runs once buffering is done: it restores the labels, starts playback, shows
					// the title at the same index and restarts the progress loop.
					track_duration_tv.setVisibility(View.VISIBLE);
					track_totalduration_tv.setVisibility(View.VISIBLE);
					mp.start();
					track_heading.setText(title.get(track));
					play_button.setImageResource(R.drawable.bpse);
					track_progress_bar.setProgress(0);
					// Progress is a 0..100 percentage from getProgressPercentage, not milliseconds.
					track_progress_bar.setMax(100);
					updateProgressBar();
					
				}
			});
			media_player.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true keeps MediaPlayer from also calling onCompletion, which would
					// replay the failing track when repeat is on.
					track_index = (track_index + 1) % url.size();
					// The modulo wraps past the end, so with 5 tracks a failure at index 4 moves
					// on to index 0.
					play(track_index);
					return true;
				}
			});
		}catch (IllegalArgumentException e) {
     		e.printStackTrace();
		} catch (IllegalStateException e) {
    		e.printStackTrace();
		} catch (IOException e) {
    		e.printStackTrace();
		}
	}
	/**
	 * The first update runs 100 ms later, and the runnable then keeps reposting itself.
	 */
	public void updateProgressBar() {
        handler.postDelayed(updatetime, 100);		
	}
	private Runnable updatetime = new Runnable() {
	    public void run() { 		   		   
	           // The loop ends by itself once playback is paused or finished; play() and the play
	           // button restart it.
	           if(media_player.isPlaying()){
		           long totalDuration = media_player.getDuration();
		           long currentDuration = media_player.getCurrentPosition();
		           track_totalduration_tv.setText(""+utilities.milliSecondsToTimer(totalDuration));
		           track_duration_tv.setText(""+utilities.milliSecondsToTimer(currentDuration));
		           int progress = utilities.getProgressPercentage(currentDuration, totalDuration);
		           Log.d("Progress",""+progress);
		           track_progress_bar.setProgress(progress);
		           handler.postDelayed(this, 100);
	        }
	       }
	    };
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the updates while the user drags, so the loop does not overwrite the thumb
			// position.
			handler.removeCallbacks(updatetime);
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(updatetime);
			int totalDuration = media_player.getDuration();
		    // Converts the 0..100 bar value to milliseconds; for example 50 on a 200000 ms track
		    // seeks to 100000 ms.
		    int currentPosition = utilities.progressToTimer(seekBar.getProgress(), totalDuration);
		    media_player.seekTo(currentPosition);
		    updateProgressBar();
		}
					
		@Override
		protected void onDestroy() {
			if(media_player!=null) {
				// Drops any pending update so it cannot query the player after it is released.
				handler.removeCallbacks(updatetime);
			}
			media_player.release();
			media_player=null;
			super.onDestroy();
		}
		
		/**
		 * Fetches the track list off the UI thread, then builds both lists and the ListView on the
		 * UI thread while a progress dialog is shown.
		 */
		private class JSONParse extends AsyncTask<String, String, JSONObject> {
		    private ProgressDialog pDialog;

		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        pDialog = new ProgressDialog(audio_naats.this);
		        pDialog.setMessage("Loading Audio Naat List...");
		        pDialog.setIndeterminate(false);
		        pDialog.setCancelable(true);
		        pDialog.show();
		    }
		 
		    @Override
		    protected JSONObject doInBackground(String... args) {
		        JSONParser jParser = new JSONParser();
		        // Getting JSON from URL
		        JSONObject json = jParser.getJSONFromUrl("http://www.naatsapp.example/naats/qari_shahid_mahmood/naat.php?dem=audio");
		        return json;
		    }
			

		    @Override
		    protected void onPostExecute(JSONObject jsonobject) {
		        pDialog.dismiss();
		        
		            try {
						jsonarray = jsonobject.getJSONArray("naats");
						// Titles are numbered from 1, so the first row reads "1. " followed by the
						// feed title.
						int t_no=1;
						for(int i =0;i<jsonarray.length();i++)
						{
							JSONObject json = jsonarray.getJSONObject(i);
							title.add(t_no+". "+json.getString("title"));
							url.add(json.getString("url"));
							t_no=t_no+1;
						}
						// The adapter is backed directly by the title list, so row positions match
						// indexes in url.
						adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.itemlist,R.id.item, title);					
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
								
								// A tapped row plays the same index in url, because both lists
								// were filled in the same loop.
								play(position);
								track_index = position;				
							}
						}); 
					} catch (JSONException e) {
						// A malformed entry stops the loop; entries added before it stay in both
						// lists, but no adapter or click listener is attached.
						e.printStackTrace();
					}
		    }
		}
	
}
