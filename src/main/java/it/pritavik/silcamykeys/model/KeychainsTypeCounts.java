/*
 * Number of keychains per type for one session, with every count starting at zero.
 */
package it.pritavik.silcamykeys.model;

public class KeychainsTypeCounts {

  public int numKeychainsDefault = 0;
  public int numKeychainsHome = 0;
  public int numKeychainsOffice = 0;
  public int numKeychainsApartment = 0;
  public int numKeychainsStorage = 0;
  public int numKeychainsGarage = 0;

}
