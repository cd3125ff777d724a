/*
 * Adapts a one-shot Firebase value read into a single-item RxJava stream for TrainingJobService's
 * keychain query. A delivered snapshot is emitted and the stream completed, while a cancellation
 * becomes a FirebaseException error. Both callbacks skip the emitter once the subscriber has
 * disposed.
 */
package it.pritavik.silcamykeys.features.training;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseException;

import io.reactivex.ObservableEmitter;

class SharedKeysListener implements ValueEventListener {

  final TrainingJobService jobService;
  final ObservableEmitter<DataSnapshot> emitter;

  SharedKeysListener(TrainingJobService jobService, ObservableEmitter<DataSnapshot> emitter) {
    this.jobService = jobService;
    this.emitter = emitter;
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {
    if (!emitter.isDisposed()) {
      emitter.onError(new FirebaseException(databaseError.getMessage()));
    }
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    if (!emitter.isDisposed()) {
      // onNext followed at once by onComplete means the downstream flatMap sees exactly one
      // snapshot.
      emitter.onNext(dataSnapshot);
      emitter.onComplete();
    }
  }
}
