/*
 * Turns ModelTrainer's single read of keys/<user> into a one-item RxJava stream: the snapshot is
 * emitted and the stream completes, or a cancelled read becomes a FirebaseException error. Neither
 * callback touches an emitter whose subscriber has already disposed.
 */
package it.pritavik.silcamykeys.features.training;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseException;

import io.reactivex.ObservableEmitter;

class TrainerKeysListener implements ValueEventListener {

  final ModelTrainer modelTrainer;
  final ObservableEmitter<DataSnapshot> emitter;

  TrainerKeysListener(ModelTrainer modelTrainer, ObservableEmitter<DataSnapshot> emitter) {
    this.modelTrainer = modelTrainer;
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
      // Emitting and completing together lets getTrainUserKeys treat the read as one value
      // followed by the end of the stream.
      emitter.onNext(dataSnapshot);
      emitter.onComplete();
    }
  }
}
