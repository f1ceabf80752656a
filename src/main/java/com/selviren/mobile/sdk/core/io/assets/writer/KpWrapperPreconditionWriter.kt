/*
 * Adapts the generic asset writer to Precondition values. It passes the parent component, parser
 * and asset name to the base class and returns one fixed message string from the override used
 * when an update fails.
 */
package com.selviren.mobile.sdk.core.io.assets.writer

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

internal class KpWrapperPreconditionWriter(
    parentComponent: SdkComponent?,
    assetParser: AssetParser,
    assetName: KlarnaAssetName
) : AssetWriter<Precondition>(parentComponent, assetParser, assetName) {

    private val updateErrorMessage = "failedToUpdateKpWrapperPreconditions"

    override fun getUpdateErrorMessage(): String {
        return updateErrorMessage
    }

}
