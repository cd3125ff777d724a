/*
 * Bridges TrainingJobService's one-shot read of keys/<user> to an RxJava emitter: the snapshot is
 * emitted and the stream completed, or a cancelled read turns into a FirebaseException error.
 * Neither callback signals an emitter whose subscriber has disposed.
 */
package it.pritavik.silcamykeys.features.training;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseException;

import io.reactivex.ObservableEmitter;

class TrainingKeysListener implements ValueEventListener {

  final TrainingJobService jobService;
  final ObservableEmitter<DataSnapshot> emitter;

  TrainingKeysListener(TrainingJobService jobService, ObservableEmitter<DataSnapshot> emitter) {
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
      // A single onNext then onComplete gives the flatMap in getTrainUserKeys exactly one snapshot
      // to convert.
      emitter.onNext(dataSnapshot);
      emitter.onComplete();
    }
  }
}
