package it.pritavik.silcamykeys.features.training;

import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.q_2;
import com.google.firebase.e_2;

import j.e.p_2;

/**
 * Turns the read of the train user's keys into a one-value stream for TrainingJobService. A data
 * change emits the snapshot and completes; a cancel becomes an error.
 */
class TrainingKeysListener implements q_2 {

  final TrainingJobService jobService;
  final p_2<b> emitter;

  TrainingKeysListener(TrainingJobService jobService, p_2<b> emitter) {
    this.jobService = jobService;
    this.emitter = emitter;
  }

  @Override
  public void onCancelled(c databaseError) {
    if (!emitter.f()) {
      emitter.onError(new e_2(databaseError.b()));
    }
  }

  @Override
  public void onDataChange(b dataSnapshot) {
    // Completing after the first snapshot drops any later change to the keys.
    if (!emitter.f()) {
      emitter.onNext(dataSnapshot);
      emitter.onComplete();
    }
  }
}
