/*
 * Looks up navigation sections in the relay's latest configuration. Safe calls make each lookup
 * return null or an empty list before a configuration is loaded, or when navigation is null.
 */
package uk.co.valroro.disciple.core.repository.app

import app.config.ConfigurationRepository
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.SectionDto

class AppSections(
    val configurationService: ConfigurationRepository,
) {
    /**
     * find returns the first section that is a wall and marked as the artist default; later
     * matches are ignored.
     */
    fun getArtistWallSection(): SectionDto? =
        configurationService.latestConfiguration
            .value?.navigation?.find { it.isWall() && it.artistDefaultWall }
    
    fun getSectionByType(type: SectionDto.SectionType): SectionDto? =
        configurationService.latestConfiguration
            .value?.navigation?.find { it.type == type }
    
    /**
     * Drops every section whose isWellFormed() is false, keeping the original order.
     */
    fun getWellFormedSections(): List<SectionDto> {
        return configurationService.latestConfiguration
          .value?.navigation?.filter { it.isWellFormed() } ?: emptyList()
    }
    
    fun home(): SectionDto? {
        val configuration: ConfigurationDto? = configurationService.latestConfiguration.value
        return configuration?.homeNavigationItem
    }
    
    
}
