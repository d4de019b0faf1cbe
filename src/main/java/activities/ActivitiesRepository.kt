package activities

import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

/**
 * Interface for Activities Repository methods
 */
interface ActivitiesRepository {

    /**
     * Each call returns a stream whose Result holds either a BasicError or the response DTO, so
     * callers must handle both sides.
     */
    fun getNotificationActivities() : i_2<Result<BasicError, ActivitiesResponseDto>>

    fun markActivityRead(activityId : String) : i_2<Result<BasicError, df.e0_2>>

    /**
     * Marks every activity read in a single request, returning the same result type as marking one
     * activity.
     */
    fun markAllActivitiesRead() : i_2<Result<BasicError, df.e0_2>>

    fun getActivitiesTotalCount() : i_2<Result<BasicError, ActivitiesTotalCountDto>>

}
