package it.pritavik.silcamykeys.ui;

public class FileProviderConfig {
    /**
     * Evaluates to "it.pritavik.silcamykeys.fileprovider", the FileProvider authority.
     */
    public static String fileProviderAuthority = "it.pritavik.silcamykeys".concat(".fileprovider");
}
