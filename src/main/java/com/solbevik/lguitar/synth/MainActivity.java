package com.solbevik.lguitar.synth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.levien.synthesizer.R;
import com.levien.synthesizer.android.SynthesizerBinder;
import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;

import java.util.List;

/**
 * Binds to SynthesizerService only while started, and routes its MIDI listener to the view and the
 * program spinner.
 */
public class MainActivity extends Activity {
	protected SynthesizerService synthesizerService_;   
    private Spinner Scale_spinner;
    private testView testView;
	
    public MainActivity() {
        }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before the service connects, because onSynthConnected hands the listener to
        // this view.
        testView=(testView)findViewById(R.id.view);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Bind to the local synth service
        final Intent synthIntent = new Intent(this, SynthesizerService.class);
        // Paired with unbindService in onStop, so the connection lives only while the activity is
        // started.
        bindService(synthIntent, synthesizerConnection_, Context.BIND_AUTO_CREATE);
        // Must be found before the connection callback runs, because onSynthConnected reads its
        // adapter.
        Scale_spinner = (Spinner)findViewById(R.id.scale_spinner);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the synth service
        unbindService(synthesizerConnection_);
    }
    
    /** Connection to the local synth service. */
    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {        
        // Called when the connection is made.
    	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This cast holds only for a service in this process that returns a SynthesizerBinder.
            final SynthesizerBinder binder = (SynthesizerBinder) service;
            synthesizerService_ = binder.getService();
            onSynthConnected();
        }
        
        // Called when the connection is lost.
        public void onServiceDisconnected(ComponentName className) {
            // Runs before the field is cleared, because onSynthDisconnected uses it.
            onSynthDisconnected();
            synthesizerService_ = null;
        }
    };
    
    /** Handle we have a connection with the local synth service. */
    final void onSynthConnected() {
        // Attach our user interface listeners to the synth service.
    	MidiListener listener =synthesizerService_.getMidiListener(); 
        
        // Selects program 1 on channel 0 each time the service connects.
        synthesizerService_.getMidiListener().onProgramChange(0, 1);
        testView.setMidiListener(listener);
        
        // The adapter survives reconnects, so the program names are fetched only on the first
        // connection.
        if (Scale_spinner.getAdapter() == null) {
            // This is the first time we've connected to the service, so set up
            // the spinner.
            final List<String> tuningList = synthesizerService_.getProgramNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, tuningList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Scale_spinner.setAdapter(adapter);
        }
      
        // Replaced on every connection so it calls the current service. The spinner position is
        // sent as the program number on channel 0.
        Scale_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                synthesizerService_.getMidiListener().onProgramChange(0, pos);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    /** Handle losing connection with the local synth service. */
    final void onSynthDisconnected() {
    	// Detach our user interface listeners from the synth service.
    	synthesizerService_.setMidiListener(null);
    }
    
}
