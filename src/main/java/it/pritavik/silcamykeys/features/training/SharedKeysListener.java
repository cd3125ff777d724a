package it.pritavik.silcamykeys.features.training;

import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.q_2;
import com.google.firebase.e_2;

import j.e.p_2;

/**
 * Turns the read of an owner's shared keys into a one-value stream. A data change emits the
 * snapshot and completes; a cancel becomes an error.
 */
class SharedKeysListener implements q_2 {

  final TrainingJobService jobService;
  final p_2<b> emitter;

  SharedKeysListener(TrainingJobService jobService, p_2<b> emitter) {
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
    // Only the first snapshot is delivered, after which the stream ends.
    if (!emitter.f()) {
      emitter.onNext(dataSnapshot);
      emitter.onComplete();
    }
  }
}
