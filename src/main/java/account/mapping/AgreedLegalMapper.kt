/*
 * Converts the agreed-legal entity to its JSON mapping and back.
 */
package account.mapping

import uk.co.valroro.disciple.core.kernel.model.entity.AgreedLegal

class AgreedLegalMapper {

    fun toAgreedLegalMapping(agreedLegal: AgreedLegal): AgreedLegalMapping =
            AgreedLegalMapping(
                    privacyPolicyVersion = agreedLegal.privacyPolicyVersion,
                    termsConditionsVersion = agreedLegal.termsConditionsVersion
            )

    /**
     * Missing versions become 0, so a round trip can change the data: a mapping with null versions
     * comes back from toAgreedLegalMapping with 0, not null.
     */
    fun toAgreedLegal(agreedLegalMapping: AgreedLegalMapping): AgreedLegal =
            AgreedLegal(
                    privacyPolicyVersion = agreedLegalMapping.privacyPolicyVersion ?: 0,
                    termsConditionsVersion = agreedLegalMapping.termsConditionsVersion ?: 0
            )
}
