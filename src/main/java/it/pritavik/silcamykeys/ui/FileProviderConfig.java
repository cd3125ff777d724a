package it.pritavik.silcamykeys.ui;

public class FileProviderConfig {
    /**
     * Evaluates to "it.pritavik.silcamykeys.fileprovider", the FileProvider authority.
     */
    public static String fileProviderAuthority = "it.pritavik.silcamykeys".concat(".fileprovider");

    // The name CreateKeychainActivityRemake reads it by.
    public static String FILE_PROVIDER_AUTHORITY = fileProviderAuthority;
}
