package it.pritavik.silcamykeys.features.training;

import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.q_2;
import com.google.firebase.e_2;

import j.e.p_2;

/**
 * Turns the read of a user's keys into a one-value stream for ModelTrainer. A data change emits
 * the snapshot and completes; a cancel becomes an error.
 */
class TrainerKeysListener implements q_2 {

  final ModelTrainer modelTrainer;
  final p_2<b> emitter;

  TrainerKeysListener(ModelTrainer modelTrainer, p_2<b> emitter) {
    this.modelTrainer = modelTrainer;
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
    // Completing right after the first snapshot means later changes never reach the stream.
    if (!emitter.f()) {
      emitter.onNext(dataSnapshot);
      emitter.onComplete();
    }
  }
}
