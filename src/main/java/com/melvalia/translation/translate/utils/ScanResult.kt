package com.melvalia.translation.translate.utils

/**
 * 扫描结果密封类
 */
sealed class ScanResult {
    /**
     * 扫描开始
     */
    data object Started : ScanResult()
    
    /**
     * 扫描进度更新
     */
    data class Progress(
        val foundImages: Int,
        val scannedFiles: Int
    ) : ScanResult()
    
    /**
     * 扫描到目录
     */
    data class DirectoryScanned(
        val directoryPath: String,
        val fileCount: Int
    ) : ScanResult()
    
    /**
     * 扫描完成
     */
    data class Completed(
        val imageFiles: List<String>
    ) : ScanResult()
    
    /**
     * 扫描错误
     */
    data class Error(val message: String) : ScanResult()
}
