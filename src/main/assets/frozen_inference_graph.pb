placeholder: no detection model is shipped; the detector stand-in does not read this file
