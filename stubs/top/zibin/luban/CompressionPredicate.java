// Stand-in written for this project: replaces the filter type of the Luban image compressor
// (top.zibin.luban), which no registry serves. Own code, written from the project's callers.
package top.zibin.luban;

public interface CompressionPredicate {
    /** True when the image at this path is to be compressed; false hands it on unchanged. */
    boolean apply(String path);
}
