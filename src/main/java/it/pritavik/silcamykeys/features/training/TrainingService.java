package it.pritavik.silcamykeys.features.training;

import it.pritavik.silcamykeys.crypto.EncryptedPayload;

import j.e.o_2;

import app.route.a;
import app.route.h_2;
import app.route.l_2;

/**
 * Callers pass the whole header value, including the "Bearer " prefix.
 */
public interface TrainingService {

    @l_2("/training")
    o_2<TrainingResponse> startTraining(@h_2("Authorization") String authorization,
                                              @a EncryptedPayload user);
}
